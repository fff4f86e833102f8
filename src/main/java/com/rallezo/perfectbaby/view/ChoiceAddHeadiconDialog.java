/*
 * A bottom dialog that hands the chosen picture source back to its owner. The camera button only
 * posts a message to the given Handler, which must open the camera itself. The album button starts
 * the system picker from the Activity, so the picked image reaches that Activity's
 * onActivityResult with CHOICE_PICTURE.
 */
package com.rallezo.perfectbaby.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.Window;

import com.rallezo.perfectbaby.R;
import com.rallezo.perfectbaby.utils.Constant;

/**
 * Bottom sheet to pick a head icon: the camera (the handler gets TAKE_PICTURE) or the album (the
 * activity's picker is opened for CHOICE_PICTURE).
 */
public class ChoiceAddHeadiconDialog extends AlertDialog implements View.OnClickListener {
	private final Activity activity;
	private final Handler mHandler;

	public ChoiceAddHeadiconDialog(Activity activity, Handler mHandler) {
		super(activity);
		this.activity = activity;
		this.mHandler = mHandler;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_choice_add_headicon_function);
		Window window = getWindow();
		// A transparent background lets the layout's own shape show, and bottom gravity anchors
		// the sheet at the screen's foot.
		window.setBackgroundDrawableResource(R.color.transparent);
		window.setGravity(Gravity.BOTTOM);
		findViewById(R.id.btn_camera).setOnClickListener(this);
		findViewById(R.id.btn_photo).setOnClickListener(this);
		findViewById(R.id.btn_cancle).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_camera) {
			mHandler.sendEmptyMessage(Constant.TAKE_PICTURE);
		} else if (v.getId() == R.id.btn_photo) {
			activity.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
					Constant.CHOICE_PICTURE);
		}
		// Every button, cancel included, closes the dialog after its action.
		dismiss();
	}
}
