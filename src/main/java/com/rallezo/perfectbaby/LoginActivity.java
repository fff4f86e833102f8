/*
 * Collects a phone and password or a third-party authorisation, sends them through UserHttp and
 * reacts to the replies in mHandler. On success an AfterLogin chain fetches the user, stores it as
 * logged in, then fetches and stores the babies, broadcasts the go-home action and finishes the
 * screen. On failure the progress dialog is dismissed and the message is shown. Third-party login
 * first authorises with ShareSDK and passes the platform's user id and token on.
 */
package com.rallezo.perfectbaby;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.rallezo.perfectbaby.db.BabyModeDB;
import com.rallezo.perfectbaby.db.BabyModeDB_;
import com.rallezo.perfectbaby.db.UserModeDB;
import com.rallezo.perfectbaby.db.UserModeDB_;
import com.rallezo.perfectbaby.http.BabyHttp;
import com.rallezo.perfectbaby.http.UserHttp;
import com.rallezo.perfectbaby.mode.BabyMode;
import com.rallezo.perfectbaby.mode.UserMode;
import com.rallezo.perfectbaby.utils.Constant;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

/**
 * Log in with phone and password, or through Sina, QQ or WeChat; links to register and to the
 * forgotten password.
 */
public class LoginActivity extends Activity implements View.OnClickListener {
	/**
	 * Value of the "form" extra when the screen is opened from the home screen.
	 */
	public static final int form_homeAcitivity = 1;

	EditText login_username_edit, login_password_edit;
	ProgressDialog dialog;

	public static Intent getIntent(Context context, int form) {
		Intent intent = new Intent(context, LoginActivity.class);
		intent.putExtra("form", form);
		return intent;
	}

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// arg1 tells which request succeeded: LOGIN continues without a uid, LOGIN_BY_OTHER
			// with the uid carried in obj.
			if (msg.what == Constant.RESPOND_SUCCESSFUL && msg.arg1 == Constant.LOGIN) {
				new AfterLogin(LoginActivity.this, null).start();
			} else if (msg.what == Constant.RESPOND_SUCCESSFUL && msg.arg1 == Constant.LOGIN_BY_OTHER) {
				new AfterLogin(LoginActivity.this, (String) msg.obj).start();
			} else if (msg.what == Constant.RESPOND_FAIL) {
				// On success the dialog is not hidden here; it stays until onDestroy, after the
				// chain finishes the screen.
				hideProgressDialog();
				Toast.makeText(LoginActivity.this, (String) msg.obj, Toast.LENGTH_LONG).show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		login_username_edit = (EditText) findViewById(R.id.login_username_edit);
		login_password_edit = (EditText) findViewById(R.id.login_password_edit);
		for (int id : new int[] { R.id.login_login, R.id.login_register, R.id.login_refetch, R.id.login_sina, R.id.login_qq, R.id.login_wechat }) {
			findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.login_login) {
			String phone = login_username_edit.getText().toString().trim();
			// Only the phone is trimmed, so spaces in the password count.
			String password = login_password_edit.getText().toString();
			if (phone.isEmpty()) {
				Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
			} else if (password.isEmpty()) {
				Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
			} else {
				showProgressDialog();
				UserHttp.Login(this, phone, password, mHandler);
			}
		} else if (id == R.id.login_register) {
			startActivity(RegisterActivity.getIntent(this, RegisterActivity.form_other));
		} else if (id == R.id.login_refetch) {
			startActivity(ForgetPasswordActivity.getIntent(this));
		} else {
			// Every other id registered in onCreate is a platform button; anything that is not
			// Sina or QQ maps to WeChat.
			loginByOther(id == R.id.login_sina ? SinaWeibo.NAME : id == R.id.login_qq ? QQ.NAME : Wechat.NAME);
		}
	}

	/** The platform authorises the user; its user id and token then log in at the server. */
	void loginByOther(String name) {
		final Platform platform = ShareSDK.getPlatform(this, name);
		platform.setPlatformActionListener(new PlatformActionListener() {
			@Override
			public void onComplete(Platform p, int action, HashMap<String, Object> result) {
				// The platform's stored user id and token go to the server; the reply reaches the
				// screen through mHandler.
				UserHttp.LoginByOther(LoginActivity.this, p.getDb().getUserId(), p.getDb().getToken(), p.getName(), mHandler);
			}

			@Override
			public void onError(Platform p, int action, Throwable throwable) {
				// Reuses the RESPOND_FAIL path, which hides the dialog and shows the message.
				mHandler.obtainMessage(Constant.RESPOND_FAIL, Constant.LOGIN_BY_OTHER, 0, "授权失败").sendToTarget();
			}

			@Override
			public void onCancel(Platform p, int action) {
			}
		});
		// Shown before authorize so it covers the wait for the platform.
		showProgressDialog();
		platform.authorize();
	}

	void showProgressDialog() {
		// Each call replaces the field, so hideProgressDialog dismisses only the latest dialog.
		dialog = ProgressDialog.show(this, null, "正在登录，请稍后......");
	}

	void hideProgressDialog() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		// Closes a dialog still open when the screen goes away, as after a successful login.
		hideProgressDialog();
		super.onDestroy();
	}

	/**
	 * What follows a log in on the login and register screens: the user (from /users/me, or by
	 * id after a third-party log in) is saved as logged in now, then the user's babies; the home
	 * screen is told to rebuild for the user and the screen closes.
	 */
	static class AfterLogin extends Handler {
		private final Activity activity;
		private final String uid;
		private final UserModeDB userDB;
		private final BabyModeDB babyDB;

		/**
		 * A null uid means a phone login; otherwise it is the user id that the third-party login
		 * returned.
		 */
		AfterLogin(Activity activity, String uid) {
			this.activity = activity;
			this.uid = uid;
			userDB = UserModeDB_.getInstance_(activity);
			babyDB = BabyModeDB_.getInstance_(activity);
		}

		/**
		 * Picks the user-info request by uid, with this handler as the receiver of the reply.
		 */
		void start() {
			if (uid == null) {
				UserHttp.getLoginUserInfo(activity, this);
			} else {
				UserHttp.getLoginUserinfoByOther(activity, uid, this);
			}
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == Constant.RESPOND_SUCCESSFUL && msg.arg1 == Constant.LOGIN_GET_USER_INFO) {
				UserMode user = (UserMode) msg.obj;
				// Stored as logged in and stamped with the current time; HomeActivity's isLogin
				// reads this flag back through getLastLoginUser.
				user.setLogin(true);
				user.setLastLoginTime(System.currentTimeMillis());
				userDB.insertOrUpdata(user);
				// The babies are requested only after the user is stored, and the reply comes back
				// to this same handler.
				BabyHttp.getUsersBaby(activity, user.getId(), this);
			} else if (msg.what == Constant.RESPOND_SUCCESSFUL && msg.arg1 == Constant.LOGIN_GET_USER_BABYS) {
				List<BabyMode> babies = new Gson().fromJson((String) msg.obj, new TypeToken<List<BabyMode>>() {}.getType());
				for (BabyMode baby : babies) {
					babyDB.insertOrUpdata(baby);
				}
				// HomeActivity registers a receiver for this action; the activity that started the
				// chain then closes.
				activity.sendBroadcast(new Intent(Constant.ACTION_GO_TO_HOME_ACTIVITY));
				activity.finish();
			} else if (msg.what == Constant.RESPOND_FAIL) {
				// A failure at either step leaves the screen open and shows the message.
				Toast.makeText(activity, (String) msg.obj, Toast.LENGTH_LONG).show();
			}
		}
	}
}
