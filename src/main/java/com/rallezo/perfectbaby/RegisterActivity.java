/*
 * Registers a phone account through a chain of server replies handled by mHandler. The send button
 * checks that the phone is unregistered. A positive reply disables the button, starts a 60-second
 * countdown made of self-posted LOGGING_TIME messages, and requests the SMS code. The register
 * button validates every field, shows a progress dialog and creates the account. The
 * ADD_LOGIN_USER reply then logs in with the stored phone and password, and the LOGIN reply starts
 * LoginActivity.AfterLogin. Any RESPOND_FAIL hides the dialog and shows a toast. The views, the
 * bean and the click, text and focus handlers are annotation-bound, which is why getIntent targets
 * RegisterActivity_.
 */
package com.rallezo.perfectbaby;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.rallezo.perfectbaby.db.UserModeDB;
import com.rallezo.perfectbaby.http.UserHttp;
import com.rallezo.perfectbaby.utils.Constant;
import com.rallezo.perfectbaby.view.TitleBar;

import org.androidannotations.annotations.AfterTextChange;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.FocusChange;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * Register with a phone: the phone must be new, the SMS code (checked by the server) must have 5
 * digits, the password must have 6 to 20 characters and the terms must be agreed. The new user is
 * then logged in.
 */
@EActivity(R.layout.activity_register)
public class RegisterActivity extends Activity {
	public static final int form_other = 1;
	/**
	 * matches() must cover the whole text: a '1', one character from the bracket set, then nine
	 * digits, 11 characters in all. For example, "13812345678" passes.
	 */
	static final String PHONE = "1[3|5|7|8|][0-9]{9}";

	@ViewById
	TitleBar title_bar;
	@ViewById
	EditText register_add_phone_edit, register_add_verify_edit, register_add_password_edit;
	@ViewById
	ImageView register_add_phone_valid, register_add_verify_valid, register_add_password_valid;
	@ViewById
	Button register_add_phone_send, register_add_button;
	@ViewById
	CheckBox register_item_agree_button;
	@ViewById
	TextView tv_provision;
	@Bean
	UserModeDB userModeDB;

	String phone, password;
	/**
	 * Seconds left before the code can be sent again. It is shared by the countdown ticks and the
	 * failure path, and reset to 60 when it reaches zero.
	 */
	int totalSecond = 60;
	ProgressDialog dialog;

	/**
	 * Targets RegisterActivity_ so that the annotation bindings run when the screen opens.
	 */
	public static Intent getIntent(Context context, int form) {
		Intent intent = new Intent(context, RegisterActivity_.class);
		intent.putExtra("form", form);
		return intent;
	}

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == Constant.RESPOND_SUCCESSFUL) {
				if (msg.arg1 == Constant.CHECK_PHONE_IS_REGISTER) {
					// true means the phone is not yet registered; false leads to the "already
					// registered, log in" toast.
					if ((Boolean) msg.obj) {
						register_add_phone_send.setEnabled(false);
						// The first tick is posted at once, and each tick posts the next one 1000
						// ms later.
						mHandler.obtainMessage(Constant.RESPOND_SUCCESSFUL, Constant.LOGGING_TIME, 0).sendToTarget();
						UserHttp.getPhoneVerify(RegisterActivity.this, phone, "zh", mHandler);
					} else {
						showToast("该手机号已注册，请直接登录");
					}
				} else if (msg.arg1 == Constant.LOGGING_TIME) {
					// Starting from 60, ticks show 59 down to 0. The tick after the one showing 0
					// sees totalSecond at 0, so it re-enables the button and resets the count.
					if (totalSecond <= 0) {
						register_add_phone_send.setText("再次发送");
						register_add_phone_send.setEnabled(true);
						totalSecond = 60;
					} else {
						totalSecond--;
						register_add_phone_send.setText(totalSecond + "s 后\n重新发送");
						mHandler.sendMessageDelayed(mHandler.obtainMessage(Constant.RESPOND_SUCCESSFUL, Constant.LOGGING_TIME, 0), 1000);
					}
				} else if (msg.arg1 == Constant.REGISTER_GET_PHONE_VERIFY) {
					register_add_verify_edit.requestFocus();
				} else if (msg.arg1 == Constant.ADD_LOGIN_USER) {
					// Uses the phone and password that register_add_button stored before creating
					// the account.
					UserHttp.Login(RegisterActivity.this, phone, password, mHandler);
				} else if (msg.arg1 == Constant.LOGIN) {
					new LoginActivity.AfterLogin(RegisterActivity.this, null).start();
				}
			} else if (msg.what == Constant.RESPOND_FAIL) {
				if (msg.arg1 == Constant.REGISTER_GET_PHONE_VERIFY) {
					// Zeroing the count makes the next pending tick end the countdown and
					// re-enable the button, so the user can retry.
					totalSecond = 0;
				}
				hideProgressDialog();
				// A failed phone check shows a fixed message; any other failure shows the server's
				// msg.obj, which is cast to String.
				showToast(msg.arg1 == Constant.CHECK_PHONE_IS_REGISTER ? "系统异常，请稍后再试" : (String) msg.obj);
			}
		}
	};

	@AfterViews
	public void AfterViews() {
		title_bar.setBackButtonText("注册");
	}

	boolean isPhone(String text) {
		return text.matches(PHONE);
	}

	boolean isCode(String text) {
		return text.matches("[0-9]{5}");
	}

	boolean isPassword(String text) {
		return text.length() >= 6 && text.length() <= 20;
	}

	/** The field's icon: none while empty, then valid or not. */
	void showValid(ImageView icon, String text, boolean valid) {
		icon.setVisibility(text.isEmpty() ? View.INVISIBLE : View.VISIBLE);
		icon.setImageResource(valid ? R.drawable.ic_valid : R.drawable.ic_unvalid);
	}

	@AfterTextChange(R.id.register_add_phone_edit)
	void phoneChange(Editable text) {
		String value = text.toString();
		// Validates only at 11 characters or when empty, so the icon does not show invalid while a
		// number is still being typed. An empty field hides the icon.
		if (value.length() == 11 || value.isEmpty()) {
			showValid(register_add_phone_valid, value, isPhone(value));
		}
	}

	@FocusChange({ R.id.register_add_phone_edit, R.id.register_add_verify_edit, R.id.register_add_password_edit })
	void foucusChangeed(View view, boolean hasFocus) {
		// Validation runs only when a field loses focus.
		if (hasFocus) {
			return;
		}
		if (view == register_add_phone_edit) {
			String value = register_add_phone_edit.getText().toString();
			showValid(register_add_phone_valid, value, isPhone(value));
		} else if (view == register_add_verify_edit) {
			String value = register_add_verify_edit.getText().toString();
			showValid(register_add_verify_valid, value, isCode(value));
		} else {
			String value = register_add_password_edit.getText().toString();
			showValid(register_add_password_valid, value, isPassword(value));
		}
	}

	/** A tap on a field's icon empties the field. */
	@Click
	void register_add_phone_valid() {
		register_add_phone_edit.setText("");
	}

	@Click
	void register_add_verify_valid() {
		register_add_verify_edit.setText("");
	}

	@Click
	void register_add_password_valid() {
		register_add_password_edit.setText("");
	}

	@Click
	void register_add_phone_send() {
		// Stored in the field because the reply handlers use phone later.
		phone = register_add_phone_edit.getText().toString().trim();
		if (phone.isEmpty()) {
			showToast("请先输入手机号");
		} else if (!isPhone(phone)) {
			showToast("请输入正确的手机号");
		} else {
			UserHttp.checkPhoneIsRegister(this, phone, mHandler);
		}
	}

	@Click
	void tv_provision() {
		startActivity(RegisterItemActivity.getIntent(this, RegisterItemActivity.FORM_REGISTER));
	}

	@Click
	void register_add_button() {
		phone = register_add_phone_edit.getText().toString().trim();
		// The password is not trimmed, so spaces count toward the 6 to 20 length.
		password = register_add_password_edit.getText().toString();
		String code = register_add_verify_edit.getText().toString();
		// Checks run in order, and only the first one that fails shows its toast.
		if (!isPhone(phone)) {
			showToast("请输入正确的手机号");
		} else if (code.isEmpty()) {
			showToast("请先输入验证码");
		} else if (!isCode(code)) {
			showToast("验证码输入错误");
		} else if (password.length() < 6) {
			showToast("您输入的密码太短了，请输入6-20位的密码");
		} else if (password.length() > 20) {
			showToast("您输入的密码太长了，请输入6-20位的密码");
		} else if (!register_item_agree_button.isChecked()) {
			showToast("请先阅读并同意服务条款");
		} else {
			showProgressDialog("正在注册，请稍后......");
			UserHttp.createLoginUser(this, phone, password, code, mHandler);
		}
	}

	@UiThread
	public void showToast(String obj) {
		Toast.makeText(this, obj, Toast.LENGTH_LONG).show();
	}

	@UiThread
	public void showProgressDialog(String message) {
		dialog = ProgressDialog.show(this, null, message);
	}

	@UiThread
	public void hideProgressDialog() {
		// dialog is null until a registration has been submitted.
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		// Drops pending countdown ticks so that none run against a destroyed activity.
		mHandler.removeCallbacksAndMessages(null);
		if (dialog != null) {
			dialog.dismiss();
		}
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
