/*
 * Drives a password reset by two routes: a three-step phone flow (number, texted five-digit code,
 * new password) and a single email form. showStep records the phone step and decides which
 * LinearLayout panel is visible. The radio group swaps between the phone panels and the email
 * panel without resetting that step. UserHttp reports each request to mHandler, with what set to
 * success or failure and arg1 naming the request. The handler advances steps, runs the resend
 * countdown held in totalSecond, and closes the screen once a reset succeeds, while isChange and
 * tempEmail gate repeated email submissions.
 */
package com.rallezo.perfectbaby;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.rallezo.perfectbaby.db.UserModeDB;
import com.rallezo.perfectbaby.http.UserHttp;
import com.rallezo.perfectbaby.utils.Constant;
import com.rallezo.perfectbaby.view.TitleBar;
import com.umeng.analytics.MobclickAgent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.androidannotations.annotations.AfterTextChange;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * 忘记密码
 * 
 */
@EActivity(R.layout.activity_forget_password)
public class ForgetPasswordActivity extends Activity {
	@Bean
	UserModeDB userModeDb;
	@ViewById
	LinearLayout reset_password_01, reset_password_02, reset_password_03,reset_password_by_email;

	@ViewById
	TitleBar title_bar;
	@ViewById
	EditText forget_password_edit,forget_password_phone_edit,forget_password_email_edit,
	forget_password_verify_edit;
	@ViewById
	TextView tv_forget_password_email_alert,tv_alert;
	@ViewById
	Button forget_password_phone_send, btn_step_01, btn_step_02, forget_password_button,btn_submit_email;
	@ViewById
	ImageView forget_password_valid, forget_password_phone_valid,forget_password_verify_valid;
	@ViewById
	RadioGroup rg_reset_password;
	@ViewById
	RadioButton rbtn_phone, rbtn_email;
	/**
	 * showStep runs from 1 to 3 for the phone flow; totalSecond is the seconds left on the resend
	 * countdown, and setting it to 0 makes the next tick end that countdown.
	 */
	int showStep=1, totalSecond = 60;
	String phone, vertfyCode, password,tempEmail;

	ProgressDialog dialog;
	/**
	 * True when the email button will accept a submit; each submit clears it, and it is set again
	 * when the field differs from the last submitted address or when sending fails.
	 */
	boolean isChange=true;

	/**
	 * Targets ForgetPasswordActivity_, the AndroidAnnotations subclass that injects the annotated
	 * views and bean; starting this class directly would leave those fields null.
	 */
	public static Intent getIntent(Context mContext) {
		Intent i = new Intent(mContext, ForgetPasswordActivity_.class);
		return i;
	}

	@AfterViews
	public void AfterViews() {

		title_bar.setBackOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Title-bar back steps one panel back and zeroes totalSecond, so a running
				// countdown stops at its next tick and the send button is enabled again; on step 1
				// it closes the screen.
				if (showStep == 1)
					finish();
				else if (showStep == 2 ) {
					totalSecond = 0;
					showStep--;
					reset_password_01.setVisibility(View.VISIBLE);
					reset_password_02.setVisibility(View.GONE);
					reset_password_03.setVisibility(View.GONE);
					reset_password_by_email.setVisibility(View.GONE);
				} else if (showStep == 3) {
					totalSecond = 0;
					showStep--;
					reset_password_01.setVisibility(View.GONE);
					reset_password_02.setVisibility(View.VISIBLE);
					reset_password_03.setVisibility(View.GONE);
					reset_password_by_email.setVisibility(View.GONE);
				}
			}
		});
		rg_reset_password.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The phone tab shows the panel matching showStep, so switching to email and back
				// keeps the user's progress.
				if (checkedId == R.id.rbtn_phone) {
					if (showStep == 1) {
						reset_password_01.setVisibility(View.VISIBLE);
						reset_password_02.setVisibility(View.GONE);
						reset_password_03.setVisibility(View.GONE);
						reset_password_by_email.setVisibility(View.GONE);
					} else if (showStep == 2) {
						reset_password_01.setVisibility(View.GONE);
						reset_password_02.setVisibility(View.VISIBLE);
						reset_password_03.setVisibility(View.GONE);
						reset_password_by_email.setVisibility(View.GONE);
					} else if (showStep == 3) {
						reset_password_01.setVisibility(View.GONE);
						reset_password_02.setVisibility(View.GONE);
						reset_password_03.setVisibility(View.VISIBLE);
						reset_password_by_email.setVisibility(View.GONE);
					}
					rbtn_phone.setTextColor(getResources().getColor(R.color.white));
					rbtn_email.setTextColor(getResources().getColor(R.color.title_bar_orange));
				} else if (checkedId == R.id.rbtn_email) {
					reset_password_01.setVisibility(View.GONE);
					reset_password_02.setVisibility(View.GONE);
					reset_password_03.setVisibility(View.GONE);
					reset_password_by_email.setVisibility(View.VISIBLE);
					rbtn_phone.setTextColor(getResources().getColor(R.color.title_bar_orange));
					rbtn_email.setTextColor(getResources().getColor(R.color.white));
					forget_password_email_edit.setFocusable(true);
					forget_password_email_edit.setFocusableInTouchMode(true);
					forget_password_email_edit.requestFocus();	
				}
			}});
		forget_password_email_edit.addTextChangedListener(new TextWatcher(){

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				// tempEmail is null until the first submit, so nothing is gated before then; the
				// raw text is compared with the space-stripped address, so text containing spaces
				// always counts as changed.
				if(tempEmail != null){
					if(s.toString().equals(tempEmail)){
						isChange = false;
						btn_submit_email.setBackgroundResource(R.drawable.btn_grey_pressed_state);
					}else{
						isChange = true;
						tv_forget_password_email_alert.setTextColor(getResources().getColor(R.color.grey_hinttext_and_pressedstate));
						tv_forget_password_email_alert.setText("亲，请输入养啦账号绑定的邮箱~");
						btn_submit_email.setBackgroundResource(R.drawable.btn_blue_bg);
					}
				}
			}
			
		});
	}

	@AfterTextChange(R.id.forget_password_phone_edit)
	protected void phoneAfterChanged(Editable e) {
		String str = e.toString();
		// Only the length is checked here, for the icon; the number's format is checked by isPhone
		// when btn_step_01 is pressed.
		if (str.length() == 11) {
			forget_password_phone_valid.setVisibility(View.VISIBLE);
			forget_password_phone_valid.setBackgroundResource(R.drawable.ic_valid);
		} else if (str.length() == 0) {
			forget_password_phone_valid.setVisibility(View.INVISIBLE);
		} else {
			forget_password_phone_valid.setVisibility(View.VISIBLE);
			forget_password_phone_valid.setBackgroundResource(R.drawable.ic_unvalid);
		}
	}

	@Click
	public void btn_step_01() {
		// phone is kept for the code request and the final reset call; the registration check
		// answers in mHandler under CHECK_PHONE_IS_REGISTER.
		phone = forget_password_phone_edit.getText().toString();
		if (phone.isEmpty()) {
			showToast("请先输入手机号");
		} else if (isPhone(phone)) {
			UserHttp.checkPhoneIsRegister(this, phone, mHandler);
		} else {
			showToast("请输入正确的手机号");
		}
	}

	@UiThread
	protected void setAlertText() {
		tv_alert.setText("我们正发送短信验证码到手机号" + phone);
	}

	@AfterTextChange(R.id.forget_password_verify_edit)
	protected void verifyAfterChanged(Editable e) {
		String str = e.toString();
		// "12345" shows the valid icon, "1234a" shows the invalid one, and any other length shows
		// invalid unless empty.
		if (str.length() == 5) {
			forget_password_verify_valid.setVisibility(View.VISIBLE);
			// the texted code is checked by the server with the new password
			if (str.matches("[0-9]{5}")) {
				forget_password_verify_valid.setBackgroundResource(R.drawable.ic_valid);
			} else {
				forget_password_verify_valid.setBackgroundResource(R.drawable.ic_unvalid);
			}
		} else if (str.length() == 0) {
			forget_password_verify_valid.setVisibility(View.INVISIBLE);
		} else {
			forget_password_verify_valid.setVisibility(View.VISIBLE);
			forget_password_verify_valid.setBackgroundResource(R.drawable.ic_unvalid);
		}
	}

	@Click
	public void btn_step_02() {
	
		String temp = forget_password_verify_edit.getText().toString();
		// The code is only checked for five digits here; it is stored in vertfyCode and sent
		// together with the new password on reset.
		if (temp.isEmpty()) {
			showToast("请先输入验证码");
		}else if(temp.matches("[0-9]{5}")){
			vertfyCode = temp;
			showStep++;
			reset_password_01.setVisibility(View.GONE);
			reset_password_02.setVisibility(View.GONE);
			reset_password_03.setVisibility(View.VISIBLE);	
			forget_password_edit.setFocusable(true);
			forget_password_edit.setFocusableInTouchMode(true);
			forget_password_edit.requestFocus();
		}else{
			showToast("验证码输入错误");
		}
	}

	@Click
	public void forget_password_phone_send() {
		sendPhoneVerfity();

	}

	@Click
	public void forget_password_button() {
		// Accepted lengths are 6 to 20 inclusive, so "abcde" is refused; success arrives as
		// RESET_PASSWORD, which dismisses the dialog and finishes.
		password = forget_password_edit.getText().toString();
		if (password.isEmpty()) {
			showToast("请先输入重置的密码");
		} else if (password.length() < 6) {
			showToast("您输入的密码太短了，请输入6-20位的密码");
		} else if (password.length() > 20) {
			showToast("您输入的密码太长了，请输入6-20位的密码");
		} else {
			showProgressDialog();
			UserHttp.resetPassword(this, phone, password, vertfyCode, mHandler);
		}
	}

	private boolean isPhone(String input) {

		// Eleven characters: a leading 1, one character from the class, then nine digits;
		// "13812345678" matches and "12812345678" does not.
		return input.matches("1[3|5|7|8|][0-9]{9}");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Hardware back always closes the screen whatever showStep is, unlike the title-bar back,
		// and plays the closing animation.
		case KeyEvent.KEYCODE_BACK:
			finish();
			ForgetPasswordActivity.this.overridePendingTransition(R.anim.activity_close_in_anim,
					R.anim.activity_close_out_anim);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@UiThread
	protected void showToast(String string) {
		Toast.makeText(this, string, Toast.LENGTH_LONG).show();
	}

	@UiThread
	public void showProgressDialog() {
		dialog = ProgressDialog.show(this, "", "正在重置密码，请稍后......");
	}

	protected void sendPhoneVerfity() {
		// start the resend countdown, then request the code; no resend until the countdown ends
		forget_password_phone_send.setEnabled(false);
		Message msg = new Message();
		msg.what = Constant.RESPOND_SUCCESSFUL;
		msg.arg1 = Constant.LOGGING_TIME;
		mHandler.sendMessage(msg);
		// Relies on phone having been set by btn_step_01.
		UserHttp.getPhoneVerify(this, phone, "zh", mHandler);

	}

	@UiThread
	public void hideProgressDialog() {
		// dialog is null until showProgressDialog runs; failure paths call this even when no
		// dialog was shown.
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	/**
	 * Created with the activity on the main thread, so handleMessage runs there and may touch
	 * views; all UserHttp replies and the countdown ticks arrive here.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			int what = msg.what;
			int arg1 = msg.arg1;

			if (what == Constant.RESPOND_SUCCESSFUL) {
				switch (arg1) {
				case Constant.RESET_PASSWORD:
					hideProgressDialog();
					finish();
					break;
				case Constant.CHECK_PHONE_IS_REGISTER:
					// msg.obj is cast to Boolean; the flow moves to step 2 and requests a code
					// only when it is false, otherwise a toast is shown.
					boolean isRegister = (Boolean) msg.obj;
					if (!isRegister) {
						showStep++;
						reset_password_01.setVisibility(View.GONE);
						reset_password_02.setVisibility(View.VISIBLE);
						reset_password_03.setVisibility(View.GONE);
						setAlertText();
						sendPhoneVerfity();
					} else {
						showToast("该手机号未注册或绑定养啦账号，请尝试其他手机号");
					}

					break;
				case Constant.REGISTER_GET_PHONE_VERIFY:
					// A successful send resets the countdown to 60, so the button stays disabled
					// for a full minute from the reply.
					totalSecond = 60;
					forget_password_verify_edit.setFocusable(true);
					forget_password_verify_edit.setFocusableInTouchMode(true);
					forget_password_verify_edit.requestFocus();
					break;
				case Constant.LOGGING_TIME:
					// Starting at 60, each tick decrements and shows the remaining seconds, then
					// reposts itself one second later; once totalSecond reaches 0 the button is
					// enabled and the counter is reset to 60.
					if (totalSecond <= 0) {
						forget_password_phone_send.setText("再次发送");
						forget_password_phone_send.setEnabled(true);
						totalSecond = 60;
					} else {
						totalSecond--;
						forget_password_phone_send.setText(totalSecond + "s 后\n重新发送");
						Message message = new Message();
						message.what = Constant.RESPOND_SUCCESSFUL;
						message.arg1 = Constant.LOGGING_TIME;
						mHandler.sendMessageDelayed(message, 1000);
					}
					break;
				case Constant.RESET_PASSWORD_BY_EMAIL:
					tv_forget_password_email_alert.setTextColor(getResources().getColor(R.color.grey_hinttext_and_pressedstate));
					tv_forget_password_email_alert.setText("亲，重置密码链接已发送至"+tempEmail+"\n请及时查收邮件，设置新密码");
					break;
				default:
					break;

				}

			} else if (what == Constant.RESPOND_FAIL) {
				// For an email failure, obj equal to "发送失败" re-enables the button with a retry
				// alert, and any other text shows a different alert.
				if(arg1==Constant.CHECK_PHONE_IS_REGISTER){
					showToast("系统异常，请稍后再试");
				}else if(arg1==Constant.RESET_PASSWORD_BY_EMAIL){
					String alert = (String)msg.obj;
					tv_forget_password_email_alert.setTextColor(getResources().getColor(R.color.title_bar_orange));
					if(alert.equals("发送失败")){
						isChange = true;
						btn_submit_email.setBackgroundResource(R.drawable.btn_blue_bg);
						tv_forget_password_email_alert.setText("目前网络有点拥堵，请稍后再试吧~~");
					}else
						tv_forget_password_email_alert.setText("亲，该邮箱未绑定养啦账号，请修改后重新提交 ");
				}else {
					String obj = (String) msg.obj;

					hideProgressDialog();
					switch (arg1) {
					case Constant.RESET_PASSWORD:
						showToast(obj);
						break;
					case Constant.REGISTER_GET_PHONE_VERIFY:
						// Zeroing lets the running countdown end at its next tick so the user can
						// request the code again.
						totalSecond = 0;
						showToast(obj);
						break;
					}
				}
				

			}

		}
	};
	public boolean isEmail(String email) {
		String str = "[a-zA-Z0-9_\\-\\.]+@[a-zA-Z0-9]+(\\.(com|cn|org|edu|hk))";
		Pattern p = Pattern.compile(str); //匹配的模式
		Matcher m = p.matcher(email);
		return m.matches();
	}
	@Click
	public void btn_submit_email() {
		// Spaces are stripped before validation and sending, and the result becomes the address
		// the text watcher compares against.
		tempEmail = forget_password_email_edit.getText().toString();
		tempEmail = tempEmail.replaceAll(" ", "");
		// While isChange is false clicks do nothing; an invalid address also clears it, so the
		// button stays inactive until the text is edited.
		if(isChange){
			isChange = false;
			if (isEmail(tempEmail)) {
				btn_submit_email.setBackgroundResource(R.drawable.btn_grey_pressed_state);
				UserHttp.resetPasswordByEmail(this, tempEmail, mHandler);
			} else
			{
				showToast("您输入的不是邮箱哦~");
				btn_submit_email.setBackgroundResource(R.drawable.btn_grey_pressed_state);
			}
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		// MobclickAgent's onPause and onResume are paired with the activity lifecycle.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onDestroy() {
		// Dropping queued messages stops the one-second countdown reposts and any pending replies
		// from touching views after the activity is destroyed.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
