/*
 * Shows the phone number bound to the account and the state of its e-mail binding. The phone comes
 * straight from the UserMode passed in the "user" extra, which getIntent(context, user) puts
 * there. The e-mail state is fetched through UserHttp, and its answer arrives later on mHandler,
 * which fills the e-mail row. onCreate has to find both text views before starting that request,
 * because the handler writes to tv_email.
 */
package com.rallezo.perfectbaby;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.rallezo.perfectbaby.http.UserHttp;
import com.rallezo.perfectbaby.mode.UserMode;
import com.rallezo.perfectbaby.utils.Constant;

/**
 * Account security: the phone the account is bound to and the state of its e-mail.
 */
public class AccountSaveActivity extends Activity {
	TextView tv_phone, tv_email;

	public static Intent getIntent(Context context, UserMode user) {
		Intent intent = new Intent(context, AccountSaveActivity.class);
		intent.putExtra("user", user);
		return intent;
	}

	/**
	 * Gets the reply to getBindEmailConfirm. On any failure it shows msg.obj as text. On success,
	 * arg2 picks between bound, waiting for confirmation (msg.obj followed by a pending mark) and
	 * not bound.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what != Constant.RESPOND_SUCCESSFUL) {
				tv_email.setText((String) msg.obj);
			} else if (msg.arg2 == Constant.BINDED_EMAIL) {
				tv_email.setText("已绑定");
			} else if (msg.arg2 == Constant.BIND_UNCONFIRM_EMAIL) {
				tv_email.setText(msg.obj + "（待验证）");
			} else {
				tv_email.setText("未绑定");
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_accounts_save);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_email = (TextView) findViewById(R.id.tv_email);
		UserMode user = (UserMode) getIntent().getSerializableExtra("user");
		// A phone that is null or empty shows the "not bound" text instead of a blank row.
		tv_phone.setText(user.getPhone() == null || user.getPhone().isEmpty() ? "未绑定" : user.getPhone());
		UserHttp.getBindEmailConfirm(this, user.getId(), mHandler);
	}
}
