/*
 * Builds a two-item menu, a favorite toggle and a share entry, for one feed, to be used as the
 * content of a PopupWindow. The constructor labels the toggle from the login state and the feed's
 * favorite flag. onClick sends a Message carrying the feed to the caller's Handler, then dismisses
 * the window stored through setPopupWindow, so that window must be set before any click.
 */
package com.rallezo.perfectbaby.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rallezo.perfectbaby.R;
import com.rallezo.perfectbaby.mode.FeedMode;
import com.rallezo.perfectbaby.mode.UserMode;
import com.rallezo.perfectbaby.utils.Constant;

public class PopwindowMoreMenu extends LinearLayout implements View.OnClickListener {

	Handler mHandler;
	PopupWindow popupWindow;
	FeedMode feed;
	UserMode user;

	/**
	 * When the user is logged in, feed must not be null, because its favorite flag is read both
	 * here and in onClick.
	 */
	public PopwindowMoreMenu(Context context, FeedMode feed, int choicedPosition, Handler mHandler, UserMode user) {
		super(context);
		this.mHandler = mHandler;
		this.feed = feed;
		this.user = user;
		setOrientation(LinearLayout.VERTICAL);
		setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
		setGravity(Gravity.CENTER);
		setBackgroundResource(R.color.transparent);
		inflate(getContext(), R.layout.popwindow_more_menu, this);

		TextView collect = (TextView) findViewById(R.id.tv_pop_moremenu_collect);
		TextView share = (TextView) findViewById(R.id.tv_pop_moremenu_share);
		
		// Logged-out users always see the plain favorite label, matching onClick, which sends
		// FAV_FEED for them whatever the feed's flag says.
		if (user!= null && user.isLogin()){
			if (feed.isFav()){
				collect.setText("取消收藏");
			}else{
				collect.setText("收藏");
			}
		}else{
			collect.setText("收藏");
		}


		collect.setOnClickListener(this);
		share.setOnClickListener(this);

	}

	public PopupWindow getPopupWindow() {
		return popupWindow;
	}

	public void setPopupWindow(PopupWindow popupWindow) {
		this.popupWindow = popupWindow;
	}

	@Override
	public void onClick(View v) {
		// Both items send the same feed as obj, so the handler can tell them apart only by what.
		Message msg = new Message();
		msg.obj = feed;
		if (v.getId() == R.id.tv_pop_moremenu_collect) {
			// 未登录时一律按收藏处理
			if (user != null && user.isLogin()) {
				if (feed.isFav()) {
					// CANCLE_FAV_FEED is sent only when the user is logged in and the feed is
					// already a favorite. Share sends SHARE.
					msg.what = Constant.CANCLE_FAV_FEED;
				} else {
					msg.what = Constant.FAV_FEED;
				}
			}else{
				msg.what = Constant.FAV_FEED;
			}
		} else if (v.getId() == R.id.tv_pop_moremenu_share) {
			msg.what = Constant.SHARE;
		}

		mHandler.sendMessage(msg);

		popupWindow.dismiss();
	}

}
