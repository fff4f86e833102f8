/*
 * Click handler that returns VideoRecordingActivity to its state before recording: it stops
 * recording, restores the record button image, hides the record-again button, re-enables size
 * selection, zeroes total and sets isRestart.
 */
package com.rallezo.perfectbaby;

import android.view.View;

/**
 * 重新录制
 */
class VideoRecordingResetListener implements View.OnClickListener {
    final VideoRecordingActivity activity;

    VideoRecordingResetListener(VideoRecordingActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.recordingManager.stopRecording();
        activity.recordBtn.setBackgroundResource(R.drawable.iv_recording_perpare);
        activity.recordAgainBtn.setVisibility(View.INVISIBLE);
        activity.videoSizeSpinner.setEnabled(true);
        activity.total = 0;
        activity.isRestart = true;
    }
}
