/*
 * Shows a full-width dialog pinned to the bottom of the screen and turns a tap on the delete
 * button into a DELETE_FRIEND message sent through the caller's Handler. The caller builds it with
 * an Activity context and a Handler, then calls show. Showing it runs onCreate, which inflates the
 * layout and wires the buttons; onClick then reports the choice and closes the dialog.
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
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;

import com.rallezo.perfectbaby.R;
import com.rallezo.perfectbaby.utils.Constant;

/**
 * 删除好友弹出框
 */
public class DeleteOrReportFriendDialog extends AlertDialog implements View.OnClickListener{
	

	Button delete;
	Button report;
	Button cancle;
	Context mContext;
	Activity activity;
	Handler mHandler;
	boolean isBlocked;

	/**
	 * The context must be an Activity, because the constructor casts it and any other Context type
	 * throws ClassCastException here.
	 */
	public DeleteOrReportFriendDialog(Context context, 
			boolean isBlocked, Handler mHandler) {
		super(context);
		this.mContext = context;
		activity = (Activity) mContext;
		this.mHandler = mHandler;
		this.isBlocked = isBlocked;
	}	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_delete_or_repoet_friend);
		Window window = getWindow();
		window.setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		// A transparent window background means the window frame draws nothing of its own around
		// the layout.
		window.setBackgroundDrawableResource(R.color.transparent);
		window.setGravity(Gravity.BOTTOM);
		delete = (Button) findViewById(R.id.btn_delete_friend);
		cancle = (Button) findViewById(R.id.btn_cancle);
		
		
		delete.setOnClickListener(this);
		cancle.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		Message msg = new Message();
		switch (v.getId()) {
		case R.id.btn_delete_friend:
			msg.what = Constant.DELETE_FRIEND;
			mHandler.sendMessage(msg);
			dismiss();
			break;

		case R.id.btn_cancle:
			dismiss();
			break;
		}

	}

}
