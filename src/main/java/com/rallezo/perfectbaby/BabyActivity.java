/*
 * Form for adding a new baby or for editing or deleting an existing one. AfterViews reads the
 * "baby" extra, and a null value means add mode. Every server reply comes back to mHandler. A
 * successful add, modify or delete first updates the local BabyModeDB, then calls done(), which
 * broadcasts to the home screen and finishes. The head icon goes through several steps: the
 * chooser dialog, the camera (started from the handler) or the album, then CutOutHeadiconActivity,
 * then an upload through FileHttp. The uploaded URL ends up in avatarUrl, which is sent with the
 * next save.
 */
package com.rallezo.perfectbaby;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rallezo.perfectbaby.db.BabyModeDB;
import com.rallezo.perfectbaby.db.UserModeDB;
import com.rallezo.perfectbaby.function.DownloadImageAsynTask;
import com.rallezo.perfectbaby.http.BabyHttp;
import com.rallezo.perfectbaby.http.FileHttp;
import com.rallezo.perfectbaby.mode.BabyMode;
import com.rallezo.perfectbaby.utils.Constant;
import com.rallezo.perfectbaby.view.ChoiceAddHeadiconDialog;
import com.rallezo.perfectbaby.view.CustomAlertDialog;
import com.rallezo.perfectbaby.view.TitleBar;
import com.google.gson.Gson;

import java.text.DecimalFormat;
import java.util.Calendar;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * Add a baby, or edit or delete one: name, birthday, sex, the parent (mum or dad) and a head
 * icon from the camera or the album, cropped and uploaded. The home screen is rebuilt afterwards.
 */
@EActivity(R.layout.activity_baby)
public class BabyActivity extends Activity {
	@ViewById
	TitleBar title_bar;
	@ViewById
	LinearLayout ll_head_icon;
	@ViewById
	ImageView iv_headicon;
	@ViewById
	Button btn_add_headicon, btn_save_baby_info;
	@ViewById
	EditText etv_baby_name;
	@ViewById
	TextView tv_baby_birthday;
	@ViewById
	RadioGroup rg_baby_sex, rg_baby_parent;
	@ViewById
	RadioButton rbtn_sex_girl, rbtn_sex_boy, rbtn_parent_mam, rbtn_parent_babi;
	@ViewById
	RelativeLayout rl_parent;
	@Bean
	BabyModeDB babyDb;
	@Bean
	UserModeDB userModeDB;

	/**
	 * Null in add mode. This choice decides between addBaby and modifyBabyInfo on save, and only
	 * edit mode gets a delete button.
	 */
	BabyMode baby;
	/**
	 * Either the baby's existing avatar or the URL returned by the latest upload. It is passed to
	 * the server as is, even when null.
	 */
	String avatarUrl;
	DatePickerDialog datePickerDialog;
	ProgressDialog progressDialog;

	/** baby null adds a new one. */
	public static Intent getIntent(Context context, BabyMode baby) {
		// Targets the generated BabyActivity_ subclass, because the annotated views and beans are
		// bound only there.
		Intent intent = new Intent(context, BabyActivity_.class);
		intent.putExtra("baby", baby);
		return intent;
	}

	/**
	 * what tells a camera request from a server reply. On success, arg1 names the request that
	 * answered: an image upload, a delete, or an add or modify.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The head icon dialog receives this handler and sends TAKE_PICTURE here, and the
			// camera result comes back to onActivityResult under the same code.
			if (msg.what == Constant.TAKE_PICTURE) {
				startActivityForResult(new Intent(BabyActivity.this, UseCameraActivity.class), Constant.TAKE_PICTURE);
			} else if (msg.what == Constant.RESPOND_SUCCESSFUL) {
				if (msg.arg1 == Constant.UPLOAD_FILE_IMAGE) {
					dissmissProgressDialog();
					avatarUrl = (String) msg.obj;
					showHeadicon();
				} else if (msg.arg1 == Constant.DELETE_BABY) {
					babyDb.deleteBabyById(baby.getId());
					done();
				} else if (msg.arg1 == Constant.ADD_BABY || msg.arg1 == Constant.MODIFY_BABY_INFO) {
					// The reply body is JSON for the saved baby. It is parsed and written to the
					// local table, so the home screen rebuilt by done() can read it.
					babyDb.insertOrUpdata(new Gson().fromJson((String) msg.obj, BabyMode.class));
					done();
				}
			} else if (msg.what == Constant.RESPOND_FAIL) {
				// The progress dialog is dismissed first, so a failed save or upload leaves the
				// form usable again.
				dissmissProgressDialog();
				showToast((String) msg.obj);
			}
		}
	};

	@AfterViews
	void AfterViews() {
		// Returns early in add mode, which leaves the title bar without a delete button and keeps
		// the parent row visible.
		baby = (BabyMode) getIntent().getSerializableExtra("baby");
		if (baby == null) {
			title_bar.setTitle("添加宝宝");
			return;
		}
		title_bar.setTitle("编辑宝宝");
		title_bar.setDeleteButtonVisiblity(View.VISIBLE);
		title_bar.setDeleteButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog receives the baby id and mHandler, and the DELETE_BABY branch above
				// removes the local copy once the server agrees.
				new CustomAlertDialog(BabyActivity.this, "确定要删除" + baby.getName() + "吗？", CustomAlertDialog.DELETE_BABY,
						baby.getId(), null, null, null, mHandler).show();
			}
		});
		etv_baby_name.setText(baby.getName());
		tv_baby_birthday.setText(baby.getBirthday());
		// Gender 1 checks boy and 2 checks girl. Any other value leaves both unchecked, and a save
		// then sends 0.
		rbtn_sex_boy.setChecked(baby.getGender() == 1);
		rbtn_sex_girl.setChecked(baby.getGender() == 2);
		// The parent choice is hidden when editing, because modifyBabyInfo takes no parent
		// argument.
		rl_parent.setVisibility(View.GONE);
		avatarUrl = baby.getAvatar();
		showHeadicon();
	}

	/**
	 * Does nothing without a URL, so the layout's default icon stays. Otherwise the image is
	 * downloaded into iv_headicon at the person_head_icon_width size.
	 */
	void showHeadicon() {
		if (avatarUrl != null && !avatarUrl.isEmpty()) {
			int size = getResources().getDimensionPixelSize(R.dimen.person_head_icon_width);
			new DownloadImageAsynTask(this, avatarUrl, Constant.saveImagePath, iv_headicon, size, true, false, false, null).execute();
		}
	}

	/**
	 * ACTION_GO_TO_HOME_ACTIVITY tells the home screen to rebuild from the updated table before
	 * this screen closes.
	 */
	void done() {
		dissmissProgressDialog();
		sendBroadcast(new Intent(Constant.ACTION_GO_TO_HOME_ACTIVITY));
		finish();
	}

	@Click
	void btn_add_headicon() {
		showAddHeadiconDialog();
	}

	@Click
	void iv_headicon() {
		showAddHeadiconDialog();
	}

	@Click
	void tv_baby_birthday() {
		showDatePickerDialog();
	}

	@Click
	void btn_save_baby_info() {
		String name = etv_baby_name.getText().toString().trim();
		String birthday = tv_baby_birthday.getText().toString();
		// Boy is sent as 1, girl as 2, and 0 if neither is checked.
		int sex = rbtn_sex_boy.isChecked() ? 1 : rbtn_sex_girl.isChecked() ? 2 : 0;
		if (name.isEmpty()) {
			showToast("请输入宝宝的名字");
		} else if (birthday.isEmpty()) {
			showToast("请选择宝宝的生日");
		} else if (baby == null) {
			showProgressDialog();
			// The parent is sent as 1 when the dad button is checked and 2 otherwise. It is only
			// sent when adding.
			BabyHttp.addBaby(this, name, birthday, sex, rbtn_parent_babi.isChecked() ? 1 : 2, avatarUrl, mHandler);
		} else {
			showProgressDialog();
			BabyHttp.modifyBabyInfo(this, baby.getId(), name, birthday, sex, avatarUrl, mHandler);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		int size = getResources().getDimensionPixelSize(R.dimen.person_head_icon_width);
		if (requestCode == Constant.TAKE_PICTURE && resultCode == RESULT_OK) {
			// The camera returns a file path under "image_path". The crop screen receives that
			// path, the source's request code and the icon size in pixels.
			startActivityForResult(CutOutHeadiconActivity.getIntent(this, data.getStringExtra("image_path"), Constant.TAKE_PICTURE, size),
					Constant.PHOTO_REQUEST_CUT);
		} else if (requestCode == Constant.CHOICE_PICTURE && resultCode == RESULT_OK) {
			// The album returns a content URI, and pathOf turns it into a file path before the
			// crop.
			startActivityForResult(CutOutHeadiconActivity.getIntent(this, pathOf(data.getData()), Constant.CHOICE_PICTURE, size),
					Constant.PHOTO_REQUEST_CUT);
		} else if (requestCode == Constant.PHOTO_REQUEST_CUT && resultCode == Constant.CUTOUT_SUCCESSFUL) {
			showProgressDialog();
			// The cropped file is uploaded as EVENT_PHOTO. The reply arrives with arg1
			// UPLOAD_FILE_IMAGE, which stores the URL and shows the icon.
			FileHttp.uploadSourceFile(this, data.getStringExtra("headicon_path"), Constant.EVENT_PHOTO, mHandler);
		} else if (requestCode == Constant.PHOTO_REQUEST_CUT && (resultCode == Constant.TAKE_PICTURE || resultCode == Constant.CHOICE_PICTURE)) {
			showAddHeadiconDialog();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/** The file of a picture the album gave, or the URI's own path. */
	String pathOf(Uri uri) {
		// Looks up the file path column for the URI. If there is no cursor or no row, it falls
		// back to the URI's own path.
		Cursor cursor = getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor == null) {
			return uri.getPath();
		}
		String path = cursor.moveToFirst() ? cursor.getString(0) : uri.getPath();
		cursor.close();
		return path;
	}

	@UiThread
	public void showToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_LONG).show();
	}

	@UiThread
	public void showDatePickerDialog() {
		Calendar today = Calendar.getInstance();
		datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int day) {
				DecimalFormat two = new DecimalFormat("00");
				// DatePicker months start at zero, hence the +1. Day 5 of month index 0 becomes
				// "-01-05" after the year, because DecimalFormat("00") pads to two digits.
				tv_baby_birthday.setText(year + "-" + two.format(month + 1) + "-" + two.format(day));
			}
		}, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
		datePickerDialog.show();
	}

	@UiThread
	public void hideDatepickerDialog() {
		if (datePickerDialog != null) {
			datePickerDialog.dismiss();
		}
	}

	@UiThread
	public void showProgressDialog() {
		// Each call replaces the reference, so dissmissProgressDialog only reaches the dialog
		// shown last.
		progressDialog = ProgressDialog.show(this, null, "正在保存，请稍后......");
	}

	@UiThread
	public void dissmissProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	@UiThread
	public void showAddHeadiconDialog() {
		new ChoiceAddHeadiconDialog(this, mHandler).show();
	}

	@Override
	protected void onDestroy() {
		// Dismisses any dialog still shown so that it does not outlive the activity's window.
		dissmissProgressDialog();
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
