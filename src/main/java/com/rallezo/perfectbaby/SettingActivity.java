/*
 * Logs the user out. The button asks UserHttp.Logout to reply through mHandler, and only a reply
 * whose arg1 equals Constant.LOGIN_OUT marks the last logged-in user as logged out, saves it,
 * broadcasts ACTION_GO_TO_HOME_ACTIVITY and closes the screen. The about row opens
 * RegisterItemActivity in its FORM_ABOUT form.
 */
package com.rallezo.perfectbaby;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.rallezo.perfectbaby.db.UserModeDB;
import com.rallezo.perfectbaby.db.UserModeDB_;
import com.rallezo.perfectbaby.http.UserHttp;
import com.rallezo.perfectbaby.mode.UserMode;
import com.rallezo.perfectbaby.utils.Constant;

/**
 * Settings: about the app, and log out (the saved user is marked logged out and the home screen
 * shows the logged-out state).
 */
public class SettingActivity extends Activity {
	/**
	 * Set in onCreate before either listener is attached, so the handler can use it when a logout
	 * reply arrives.
	 */
	UserModeDB userDB;

	public static Intent getIntent(Context context) {
		return new Intent(context, SettingActivity.class);
	}

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.arg1 == Constant.LOGIN_OUT) {
				UserMode user = userDB.getLastLoginUser();
				user.setLogin(false);
				// The user record is written back with its login flag cleared rather than deleted.
				userDB.insertOrUpdata(user);
				sendBroadcast(new Intent(Constant.ACTION_GO_TO_HOME_ACTIVITY));
				finish();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		userDB = UserModeDB_.getInstance_(this);
		findViewById(R.id.tv_about).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(RegisterItemActivity.getIntent(SettingActivity.this, RegisterItemActivity.FORM_ABOUT));
			}
		});
		findViewById(R.id.btn_logout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UserHttp.Logout(SettingActivity.this, mHandler);
			}
		});
	}
}
