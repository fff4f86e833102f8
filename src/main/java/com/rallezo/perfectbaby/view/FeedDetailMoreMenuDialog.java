/*
 * Shows a small, undimmed menu near the bottom-end corner of the screen, with a favorite toggle
 * and a share entry for a feed detail. The caller passes its Handler, the window offsets x and y,
 * and whether the feed is already a favorite. Showing the dialog runs onCreate, which places the
 * window and labels the toggle; onClick then reports the choice back as a Message and closes the
 * dialog.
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
import android.view.WindowManager;
import android.widget.TextView;

import com.rallezo.perfectbaby.R;
import com.rallezo.perfectbaby.utils.Constant;

public class FeedDetailMoreMenuDialog extends AlertDialog implements View.OnClickListener {
	
	Context mContext;
	Handler mHanlder;
	Activity activity;
	int x,y;
	
	boolean isFav;

	/**
	 * The context must be an Activity, because the constructor casts it and any other Context type
	 * throws ClassCastException.
	 */
	public FeedDetailMoreMenuDialog(Context context, Handler mHanlder, int x, int y, boolean isfav) {
		super(context);
		mContext = context;
		activity = (Activity) mContext;
		this.mHanlder = mHanlder;
		this.x = x;
		this.y = y;
		this.isFav = isfav;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_more_menu);
		Window window = getWindow();
		window.setBackgroundDrawableResource(R.color.transparent);
		WindowManager.LayoutParams lp = window.getAttributes();
		// Clearing FLAG_DIM_BEHIND leaves the screen behind the menu at full brightness.
		window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		// With END and BOTTOM gravity, lp.x and lp.y count inward from the end and bottom edges,
		// so x = 20 puts the menu 20 pixels in from the end edge, which is the right edge in
		// left-to-right layouts.
		window.setGravity(Gravity.END | Gravity.BOTTOM);
		lp.x = x;
		lp.y = y;
		// The width comes from a dimension resource converted to whole pixels, and the height
		// wraps the menu items.
		lp.width = mContext.getResources().getDimensionPixelSize(R.dimen.more_menu_width);
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);

		collect = (TextView) findViewById(R.id.tv_moremenu_collect);
		share = (TextView) findViewById(R.id.tv_moremenu_share);
		collect.setOnClickListener(this);
		share.setOnClickListener(this);
		
		// The label is set once from the isFav value given at construction, so it matches the
		// message onClick sends for as long as this dialog is open.
		if (isFav){
			collect.setText("取消收藏");
		}else{
			collect.setText("收藏");
		}
	}

	TextView collect, share;

	@Override
	public void onClick(View view) {
		// Collect sends CANCLE_FAV_FEED when the feed is already a favorite and FAV_FEED otherwise,
		// matching the label set in onCreate. Share sends SHARE. Any click dismisses the dialog.
		if (view.getId() == R.id.tv_moremenu_collect){
			Message msg = new Message();
			if (isFav){
				msg.what = Constant.CANCLE_FAV_FEED;
			}else{
				msg.what = Constant.FAV_FEED;
			}
			mHanlder.sendMessage(msg);
		}else if (view.getId() == R.id.tv_moremenu_share){
			Message msg = new Message();
			msg.what = Constant.SHARE;
			mHanlder.sendMessage(msg);
		}
		dismiss();
		
	}

}
