/*
 * Composes and sends a feed for one of the user's babies. AfterView reads the type and babies and
 * shows only that type's section. send() collects local file paths into files, then uploadNext
 * starts a chain: each upload reply appends its URL to urls and calls uploadNext again. When every
 * file has a URL, the feed itself is sent through FeedHttp. A feed that succeeds returns SEND_FEED
 * with the baby id and finishes the screen. Any failure saves a draft holding the local paths, so
 * files and urls are the state that send, the handler and the draft share.
 */
package com.rallezo.perfectbaby;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.rallezo.perfectbaby.adapter.SendPhotoAdapter;
import com.rallezo.perfectbaby.db.BabyModeDB;
import com.rallezo.perfectbaby.db.DraftsModeDB;
import com.rallezo.perfectbaby.db.FeedModeDB;
import com.rallezo.perfectbaby.db.UserModeDB;
import com.rallezo.perfectbaby.function.DownloadImageAsynTask;
import com.rallezo.perfectbaby.function.ImageReadAndZoom;
import com.rallezo.perfectbaby.function.SaveFile;
import com.rallezo.perfectbaby.http.FeedHttp;
import com.rallezo.perfectbaby.http.FileHttp;
import com.rallezo.perfectbaby.mode.BabyMode;
import com.rallezo.perfectbaby.mode.DraftsMode;
import com.rallezo.perfectbaby.mode.UserMode;
import com.rallezo.perfectbaby.utils.Constant;
import com.rallezo.perfectbaby.view.CustomGridView;
import com.rallezo.perfectbaby.view.TitleBar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.androidannotations.annotations.AfterTextChange;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * Writes a feed for a baby: a text (16), up to nine photos (2), a voice recorded here (8) or a
 * video (4), with the place, who may see it and whether it goes to the square. The files are
 * uploaded, then the feed is sent; a feed the server refuses is kept as a draft.
 */
@EActivity(R.layout.activity_edit_feed)
public class EventActivity extends Activity {
	/**
	 * Caps the photo list. addPhotos drops anything beyond it, and the add cell disappears once it
	 * is reached.
	 */
	static final int MAX_PHOTOS = 9;
	static final int MAX_TEXT = 500;
	/**
	 * recordState moves from idle to recording to recorded through the record button. Re-record
	 * returns it to idle.
	 */
	static final int RECORD_IDLE = 0, RECORDING = 1, RECORDED = 2;

	@ViewById
	TitleBar title_bar;
	@ViewById
	EditText etv_feed_text;
	@ViewById
	CustomGridView cgv_edit_feed_photo;
	@ViewById
	LinearLayout ll_voice, ll_edit_feed_location;
	@ViewById
	TextView tv_voice_time, tv_record_state, tv_edit_location;
	@ViewById
	ImageButton ibtn_voice_state;
	@ViewById
	Button btn_re_recording;
	@ViewById
	RelativeLayout rl_video, rl_baby01, rl_baby02, rl_baby03;
	@ViewById
	ImageView vv_edit_feed_video, iv_event_play_video, iv_baby_head01, iv_baby_head02, iv_baby_head03;
	@ViewById
	View choiced_baby01, choiced_baby02, choiced_baby03;
	@ViewById
	ToggleButton tbtn_see_state, tbtn_share_to_square;
	@Bean
	DraftsModeDB draftsDB;
	@Bean
	BabyModeDB babyDB;
	@Bean
	UserModeDB userDB;
	@Bean
	FeedModeDB feedDB;

	int type;
	UserMode user;
	List<BabyMode> babies;
	BabyMode baby;
	/**
	 * Local paths in grid order. A grid position below its size indexes straight into it.
	 */
	final List<String> photos = new ArrayList<String>();
	String voicePath;
	String videoPath;
	MediaRecorder recorder;
	/**
	 * Counted up once per second by the handler while recording, and sent with the feed as the
	 * voice length.
	 */
	int recordSeconds;
	int recordState;
	/**
	 * The feed's moment. It starts at the screen's creation time, and the date picker on the title
	 * can replace it.
	 */
	long moment = System.currentTimeMillis();
	/**
	 * Paths waiting to upload, in order. urls receives the server URLs in the same order, so
	 * urls.size() is always the index of the next file.
	 */
	final List<String> files = new ArrayList<String>();
	final List<String> urls = new ArrayList<String>();
	ProgressDialog progressDialog;
	DatePickerDialog datePickerDialog;

	public static Intent getIntent(Context context, int type, Uri videoUri, String picturePathsJson, BabyMode baby) {
		Intent intent = new Intent(context, EventActivity_.class);
		intent.putExtra("type", type);
		intent.putExtra("video", videoUri);
		intent.putExtra("photos", picturePathsJson);
		intent.putExtra("baby", baby);
		return intent;
	}

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Each tick reschedules itself only while recording, so stopping or re-recording ends
			// the chain without removing messages.
			if (msg.what == Constant.LOGGING_TIME) {
				if (recordState == RECORDING) {
					recordSeconds++;
					tv_voice_time.setText(recordSeconds + "\"");
					sendEmptyMessageDelayed(Constant.LOGGING_TIME, 1000);
				}
			} else if (msg.what == Constant.RESPOND_SUCCESSFUL && msg.arg1 == Constant.UPLOAD_FILE_IMAGE) {
				urls.add((String) msg.obj);
				uploadNext();
			} else if (msg.what == Constant.RESPOND_SUCCESSFUL) {
				dismissProgressDialog();
				setResult(Constant.SEND_FEED, new Intent().putExtra("babyId", baby.getId()));
				finish();
			} else if (msg.what == Constant.RESPOND_FAIL) {
				dismissProgressDialog();
				// The draft keeps the local file paths, not the uploaded URLs, and is keyed by the
				// current time.
				draftsDB.insertOrUpdata(new DraftsMode(System.currentTimeMillis(), user.getId(), baby.getId(), type,
						etv_feed_text.getText().toString(), new Gson().toJson(files)));
				showToast(msg.obj == null ? "发送失败，已保存到草稿箱" : msg.obj + "，已保存到草稿箱");
			}
		}
	};

	@AfterViews
	void AfterView() {
		// A missing type falls back to a text-only feed.
		type = getIntent().getIntExtra("type", Constant.EVENT_NOTE);
		user = userDB.getLastLoginUser();
		babies = babyDB.getBabysByOwnerId(user.getId());
		BabyMode given = (BabyMode) getIntent().getSerializableExtra("baby");
		RelativeLayout[] slots = { rl_baby01, rl_baby02, rl_baby03 };
		ImageView[] heads = { iv_baby_head01, iv_baby_head02, iv_baby_head03 };
		int size = getResources().getDimensionPixelSize(R.dimen.edit_feed_baby_headicon_width);
		int chosen = 0;
		// Up to three slots are shown. chosen becomes the slot whose baby has the given id, and
		// stays 0 otherwise. With babies [A, B] and B given: slot 3 is hidden, chosen is 1 and B
		// is preselected.
		for (int i = 0; i < slots.length; i++) {
			slots[i].setVisibility(i < babies.size() ? View.VISIBLE : View.GONE);
			if (i < babies.size()) {
				BabyMode b = babies.get(i);
				chosen = given != null && b.getId().equals(given.getId()) ? i : chosen;
				if (b.getAvatar() != null && !b.getAvatar().isEmpty()) {
					new DownloadImageAsynTask(this, b.getAvatar(), Constant.saveImagePath, heads[i], size, true, false, false, null).execute();
				} else {
					heads[i].setImageBitmap(ImageReadAndZoom.getZoomPicture(this, size));
				}
			}
		}
		setChoicedBaby(chosen);
		title_bar.setSaveButtonText("发送");
		title_bar.setSaveButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send();
			}
		});
		title_bar.setTitleOnClickedListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				chooseMoment();
			}
		});
		// Without a known address, the row shows the "don't show location" text, and that text is
		// what sendFeed receives.
		showLocation(Constant.getAddress() == null ? "不显示当前位置" : Constant.getAddress());
		cgv_edit_feed_photo.setVisibility(type == Constant.EVENT_PHOTO ? View.VISIBLE : View.GONE);
		ll_voice.setVisibility(type == Constant.EVENT_VOICE ? View.VISIBLE : View.GONE);
		rl_video.setVisibility(type == Constant.EVENT_VIDEO ? View.VISIBLE : View.GONE);
		if (type == Constant.EVENT_PHOTO) {
			addPhotos(getIntent().getStringExtra("photos"));
		} else if (type == Constant.EVENT_VIDEO) {
			// The "video" extra holds a URI, and its path becomes the file that is uploaded and
			// played.
			videoPath = ((Uri) getIntent().getParcelableExtra("video")).getPath();
			showVideoFrame();
		} else if (type == Constant.EVENT_VOICE) {
			showRecordState(RECORD_IDLE);
		}
	}

	void showVideoFrame() {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(videoPath);
			// Shows a frame as the preview. If the file can't be read, the exception is caught and
			// the preview stays empty.
			vv_edit_feed_video.setImageBitmap(retriever.getFrameAtTime());
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}

	void addPhotos(String json) {
		if (json != null) {
			// Paths beyond the cap are dropped, not queued. With 7 photos and 4 new paths, only
			// the first 2 are added.
			List<String> more = new Gson().fromJson(json, new TypeToken<List<String>>() {}.getType());
			for (String path : more) {
				if (photos.size() < MAX_PHOTOS) {
					photos.add(path);
				}
			}
		}
		showPhotos();
	}

	/** The chosen photos, then an empty path for the add cell while there is room. */
	void showPhotos() {
		List<String> cells = new ArrayList<String>(photos);
		if (photos.size() < MAX_PHOTOS) {
			// The empty path stands for the add cell, so the grid is one longer than photos while
			// there is room.
			cells.add("");
		}
		cgv_edit_feed_photo.setAdapter(new SendPhotoAdapter(this, cells, getResources().getDisplayMetrics().density));
	}

	@ItemClick
	void choicePhotoItemClick(final int position) {
		// A tap on the add cell offers the remaining room. With 6 photos, that is 3.
		if (position >= photos.size()) {
			showChoicePhotoDialog(MAX_PHOTOS - photos.size());
			return;
		}
		new AlertDialog.Builder(this).setMessage("删除这张照片？").setNegativeButton("取消", null)
				.setPositiveButton("删除", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Removing by position works because grid positions match photos indices.
						photos.remove(position);
						showPhotos();
					}
				}).show();
	}

	@UiThread
	public void showChoicePhotoDialog(int choicePhotoCount) {
		new AlertDialog.Builder(this).setTitle("还可以添加" + choicePhotoCount + "张照片")
				.setItems(new String[] { "拍照", "从相册选择" }, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Choice 0 opens the camera. Any other choice opens the gallery with the
						// current count. Both use SEND_IMAGE_FEED, so onActivityResult tells them
						// apart by result code.
						startActivityForResult(which == 0 ? new Intent(EventActivity.this, UseCameraActivity.class)
								: GralleryListActivity.getIntent(EventActivity.this, photos.size()), Constant.SEND_IMAGE_FEED);
					}
				}).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The camera returns a single path. It is wrapped as a one-item JSON list, so it goes
		// through the same cap as gallery picks.
		if (requestCode == Constant.SEND_IMAGE_FEED && resultCode == RESULT_OK) {
			List<String> one = new ArrayList<String>();
			one.add(data.getStringExtra("image_path"));
			addPhotos(new Gson().toJson(one));
		} else if (requestCode == Constant.SEND_IMAGE_FEED && resultCode == Constant.SEND_IMAGE_FEED) {
			// The gallery returns its picks as a JSON array under "jsonArray".
			addPhotos(data.getStringExtra("jsonArray"));
		} else if (requestCode == Constant.GET_LOCATION && resultCode == RESULT_OK) {
			showLocation(data.getStringExtra("location"));
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Click
	void rl_baby01() {
		setChoicedBaby(0);
	}

	@Click
	void rl_baby02() {
		setChoicedBaby(1);
	}

	@Click
	void rl_baby03() {
		setChoicedBaby(2);
	}

	@UiThread
	public void setChoicedBaby(int i) {
		// The chosen baby is the one the feed is sent for. Only its slot's mark is shown.
		baby = babies.get(i);
		View[] marks = { choiced_baby01, choiced_baby02, choiced_baby03 };
		for (int k = 0; k < marks.length; k++) {
			marks[k].setVisibility(k == i ? View.VISIBLE : View.INVISIBLE);
		}
	}

	@Click
	void ll_edit_feed_location() {
		startActivityForResult(new Intent(this, LocationActivity.class), Constant.GET_LOCATION);
	}

	@UiThread
	public void showLocation(String address) {
		tv_edit_location.setText(address);
	}

	@AfterTextChange
	void feedContextAfterChange(Editable text) {
		// Text past the limit is cut off in place. 503 characters lose the last 3, leaving 500.
		if (text.length() > MAX_TEXT) {
			showToast("最多可以写" + MAX_TEXT + "字哦~");
			text.delete(MAX_TEXT, text.length());
		}
	}

	@Click(R.id.ibtn_voice_state)
	void changeRecordState() {
		// Stopping releases the recorder and keeps the file. A tap while already recorded does
		// nothing, because only re-record resets the state.
		if (recordState == RECORDING) {
			recorder.stop();
			recorder.release();
			recorder = null;
			showRecordState(RECORDED);
		} else if (recordState == RECORD_IDLE) {
			// The voice file is named from the current time, so each recording gets a new file.
			File file = SaveFile.getOutputMediaFile(SaveFile.MEDIA_TYPE_VOICE, System.currentTimeMillis());
			voicePath = file.getPath();
			recorder = new MediaRecorder();
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			recorder.setOutputFile(voicePath);
			try {
				recorder.prepare();
			} catch (IOException e) {
				showToast("无法录音");
				return;
			}
			recorder.start();
			recordSeconds = 0;
			showRecordState(RECORDING);
			// The first tick comes after one second, and the handler keeps counting from there.
			mHandler.sendEmptyMessageDelayed(Constant.LOGGING_TIME, 1000);
		}
	}

	@Click(R.id.btn_re_recording)
	void rercording() {
		if (recordState == RECORDING) {
			// A recording still in progress is stopped first. Then the file is deleted and the
			// counter reset, so send refuses until a new recording is made.
			recorder.stop();
			recorder.release();
			recorder = null;
		}
		if (voicePath != null) {
			new File(voicePath).delete();
			voicePath = null;
		}
		recordSeconds = 0;
		showRecordState(RECORD_IDLE);
	}

	@UiThread
	public void showRecordState(int state) {
		recordState = state;
		tv_record_state.setText(state == RECORDING ? "正在录音，点击停止" : state == RECORDED ? "录音完成" : "点击开始录音");
		tv_voice_time.setText(recordSeconds + "\"");
		ibtn_voice_state.setImageResource(state == RECORDING ? R.drawable.ibtn_baby_stop_voice : R.drawable.ibtn_baby_start_voice);
		// Re-record is only shown once something has been recorded or is being recorded.
		btn_re_recording.setVisibility(state == RECORD_IDLE ? View.INVISIBLE : View.VISIBLE);
	}

	@Click
	void iv_event_play_video() {
		Intent video = new Intent(Intent.ACTION_VIEW);
		// The video is handed to another app by file URI with the type video/mp4.
		video.setDataAndType(Uri.fromFile(new File(videoPath)), "video/mp4");
		startActivity(video);
	}

	void chooseMoment() {
		Calendar day = Calendar.getInstance();
		// The picker opens on the currently chosen moment, not on today.
		day.setTimeInMillis(moment);
		datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
				Calendar chosen = Calendar.getInstance();
				// set(year, month, day) keeps the current time of day from getInstance(), so only
				// the date part of moment changes.
				chosen.set(year, month, dayOfMonth);
				moment = chosen.getTimeInMillis();
				dissmissDatePickerDialog();
			}
		}, day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		datePickerDialog.show();
	}

	@UiThread
	public void dissmissDatePickerDialog() {
		if (datePickerDialog != null) {
			datePickerDialog.dismiss();
		}
	}

	/** Checks the feed, then uploads its files one by one; the feed is sent once all are up. */
	void send() {
		String text = etv_feed_text.getText().toString().trim();
		// Clearing both lists makes a repeated send start again from the first file.
		files.clear();
		urls.clear();
		// Only a text feed needs text. Photo, voice and video feeds may go out with an empty text.
		if (type == Constant.EVENT_NOTE && text.isEmpty()) {
			showToast("写点什么吧~");
			return;
		} else if (type == Constant.EVENT_PHOTO) {
			files.addAll(photos);
		} else if (type == Constant.EVENT_VOICE) {
			if (recordState != RECORDED) {
				showToast("请先录一段声音");
				return;
			}
			files.add(voicePath);
		} else if (type == Constant.EVENT_VIDEO) {
			files.add(videoPath);
		}
		// A photo feed needs at least one photo before anything is uploaded.
		if (type == Constant.EVENT_PHOTO && files.isEmpty()) {
			showToast("请先添加照片");
			return;
		}
		showProgressDialog();
		uploadNext();
	}

	void uploadNext() {
		if (urls.size() < files.size()) {
			// Uploads the file at the index equal to the number of URLs received. With 3 files and
			// 1 URL, that is files[1].
			FileHttp.uploadSourceFile(this, files.get(urls.size()), type, mHandler);
		} else {
			// Sent once files and urls have the same length, including the case of no files at all
			// for a text feed.
			FeedHttp.sendFeed(this, type, etv_feed_text.getText().toString().trim(), baby.getId(), tv_edit_location.getText().toString(),
					tbtn_see_state.isChecked(), urls, moment, tbtn_share_to_square.isChecked(), recordSeconds, mHandler);
		}
	}

	@Override
	public void onBackPressed() {
		// Asks before leaving if there is any text, any photo or a voice file. A video feed alone
		// leaves without asking.
		if (etv_feed_text.length() > 0 || !photos.isEmpty() || voicePath != null) {
			showAlertDialog();
		} else {
			super.onBackPressed();
		}
	}

	@UiThread
	public void showAlertDialog() {
		new AlertDialog.Builder(this).setTitle("提示").setMessage("还未发送，是否放弃编辑").setNegativeButton("取消", null)
				.setPositiveButton("放弃", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}).show();
	}

	@UiThread
	public void showToast(String string) {
		Toast.makeText(this, string, Toast.LENGTH_LONG).show();
	}

	@UiThread
	public void showProgressDialog() {
		progressDialog = ProgressDialog.show(this, null, "正在发送，请稍后......");
	}

	@UiThread
	public void dismissProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		// A recorder still held here, for example when leaving mid-recording, is released so the
		// microphone is freed.
		if (recorder != null) {
			recorder.release();
		}
		dismissProgressDialog();
		super.onDestroy();
	}

	/**
	 * The platform's findViewById is generic; this plain form is the one HasViews declares.
	 */
	@Override
	public View findViewById(int id) {
		return super.findViewById(id);
	}
}
