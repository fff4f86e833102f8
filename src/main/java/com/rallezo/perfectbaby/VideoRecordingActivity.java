/*
 * Records a camera-and-microphone video of at most six seconds and returns the path of the take as
 * the activity result. record toggles a take: when idle it starts RecordingManager and posts tick
 * on the handler, and when a take is running it removes tick, stops the take and sets the result.
 * tick counts the seconds on screen and calls record itself at MAX_SECONDS, so a take ends without
 * a second tap. onDestroy removes any pending tick and stops a running take.
 */
package com.rallezo.perfectbaby;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.rallezo.perfectbaby.function.SaveFile;
import com.rallezo.perfectbaby.utils.Constant;

import java.io.IOException;

/**
 * Records a video of at most six seconds. Each finished take is the result: SEND_VIDEO_FEED with
 * its "fileName"; "again" throws the take away.
 */
public class VideoRecordingActivity extends Activity {
	/**
	 * Limit of a take in seconds; tick calls record once total reaches it, roughly six seconds
	 * after the start.
	 */
	static final int MAX_SECONDS = 6;
	/**
	 * Spinner choices as WIDTHxHEIGHT; record splits the selected entry on "x", so "320x240" gives
	 * width 320 and height 240.
	 */
	static final String[] SIZES = { "640x480", "320x240" };

	/**
	 * Owns the MediaRecorder; a non-null recorder inside it is what isRecording reports as a
	 * running take.
	 */
	RecordingManager recordingManager = new RecordingManager();
	ImageButton recordBtn;
	View recordAgainBtn;
	Spinner videoSizeSpinner;
	TextView time;
	SurfaceView videoView;
	int total;
	/**
	 * When set, the next start first sets RESULT_CANCELED so a discarded take is no longer the
	 * result; that start clears it again.
	 */
	boolean isRestart;
	final Handler handler = new Handler();
	final Runnable tick = new Runnable() {
		@Override
		public void run() {
			// Each run adds one second; at 6 it calls record, which finds the take running and
			// stops it instead of reposting.
			total++;
			time.setText(total + "\"");
			if (total >= MAX_SECONDS) {
				record();
			} else {
				// Reposts itself only below the limit, so the chain of ticks ends with the take.
				handler.postDelayed(this, 1000);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recording_video);
		recordBtn = (ImageButton) findViewById(R.id.recordBtn);
		recordAgainBtn = findViewById(R.id.btn_recording_again);
		videoSizeSpinner = (Spinner) findViewById(R.id.videoSizeSpinner);
		time = (TextView) findViewById(R.id.time);
		videoView = (SurfaceView) findViewById(R.id.videoView);
		// The adapter lists SIZES in order, so the selected position indexes SIZES directly in
		// record.
		videoSizeSpinner.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, SIZES));
		recordBtn.setOnClickListener(new VideoRecordingStartListener(this));
		recordAgainBtn.setOnClickListener(new VideoRecordingResetListener(this));
		findViewById(R.id.btn_recording_cancle).setOnClickListener(new VideoRecordingFinishListener(this));
	}

	/** Starts a take, or stops the one running and makes it the result. */
	void record() {
		if (recordingManager.isRecording()) {
			// The tick is removed first so it cannot call record again after this take has ended.
			handler.removeCallbacks(tick);
			String fileName = recordingManager.stopRecording();
			recordBtn.setBackgroundResource(R.drawable.iv_recording_finished);
			recordAgainBtn.setVisibility(View.VISIBLE);
			// The result carries the recorded file's path under "fileName".
			setResult(Constant.SEND_VIDEO_FEED, new Intent().putExtra("fileName", fileName));
		} else {
			if (isRestart) {
				setResult(RESULT_CANCELED);
				isRestart = false;
			}
			String[] size = SIZES[videoSizeSpinner.getSelectedItemPosition()].split("x");
			try {
				recordingManager.startRecording(Integer.parseInt(size[0]), Integer.parseInt(size[1]));
			} catch (IOException e) {
				// Returns before total is reset, the tick is posted or the button and spinner
				// change.
				Toast.makeText(this, "无法录像", Toast.LENGTH_SHORT).show();
				return;
			}
			total = 0;
			recordBtn.setBackgroundResource(R.drawable.iv_recording);
			// The size is locked once a take starts, since it was already passed to the recorder.
			videoSizeSpinner.setEnabled(false);
			handler.postDelayed(tick, 1000);
		}
	}

	@Override
	protected void onDestroy() {
		// Removing the tick first keeps it from calling record after destruction; stopRecording
		// does nothing when idle.
		handler.removeCallbacks(tick);
		recordingManager.stopRecording();
		super.onDestroy();
	}

	/** The camera and microphone into an MP4 file of the app's picture folder. */
	class RecordingManager {
		MediaRecorder recorder;
		/**
		 * Path of the latest take; it is kept after a stop so that stopRecording can return it.
		 */
		String fileName;

		boolean isRecording() {
			return recorder != null;
		}

		void startRecording(int width, int height) throws IOException {
			fileName = SaveFile.getOutputMediaFile(SaveFile.MEDIA_TYPE_VIDEO, System.currentTimeMillis()).getPath();
			recorder = new MediaRecorder();
			// MediaRecorder needs sources, then output format, then encoders, size and file, then
			// prepare before start; these calls follow that order.
			recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
			recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
			recorder.setVideoSize(width, height);
			recorder.setOutputFile(fileName);
			recorder.setPreviewDisplay(videoView.getHolder().getSurface());
			recorder.prepare();
			recorder.start();
		}

		/** Stops a take if one is running; gives its file. */
		String stopRecording() {
			// When idle this only returns the last path, or null if no take ever started.
			if (recorder != null) {
				recorder.stop();
				recorder.release();
				// Clearing the recorder is what makes isRecording false again.
				recorder = null;
			}
			return fileName;
		}
	}
}
