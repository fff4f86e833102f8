/*
 * Slides a delete/cancel choice up from the bottom of the screen for a comment, and reports a
 * delete to the caller's Handler as DELETE_COMMENT. The message carries no id, so the Handler has
 * to know which comment it refers to.
 */
package com.rallezo.perfectbaby.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.rallezo.perfectbaby.R;
import com.rallezo.perfectbaby.utils.Constant;

public class DeleteCommentDialog extends AlertDialog implements View.OnClickListener {
	
	Context mContext;
	Button delete;
	Button cancle;
	Handler mHandler;
	Activity activity;

	public DeleteCommentDialog(Context context,Handler mHandler) {
		super(context);
		mContext = context;
		// The context must be an Activity; any other Context fails this cast with
		// ClassCastException when the dialog is built.
		activity = (Activity)mContext;
		this.mHandler = mHandler;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_delete_comment);
		Window window = getWindow();
		window.setBackgroundDrawableResource(R.color.transparent);
		window.setGravity(Gravity.BOTTOM);
		delete = (Button)findViewById(R.id.btn_delete_comment);
		cancle = (Button)findViewById(R.id.btn_cancle);
		delete.setOnClickListener(this);
		cancle.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Message msg = new Message();
		// One listener serves both buttons, told apart by view id. Cancel only dismisses.
		switch (v.getId()) {
		case R.id.btn_delete_comment:
			msg.what = Constant.DELETE_COMMENT;
			mHandler.sendMessage(msg);
			dismiss();
			break;

		case R.id.btn_cancle:
			dismiss();
			break;
		}
	}

}
