/*
 * Robolectric tests that drive the account screens and check what the server and the local user
 * table end up holding. TestSupport supplies the clicks, typing, toast reading and waiting, as
 * well as texted codes, sent mails and ready-made users. Replies from the server come
 * asynchronously, so those results are awaited with waitUntil, while checks the screen makes by
 * itself are asserted at once. The shared database is released after every test.
 */
package com.rallezo.perfectbaby;

import static com.rallezo.perfectbaby.TestSupport.click;
import static com.rallezo.perfectbaby.TestSupport.reply;
import static com.rallezo.perfectbaby.TestSupport.text;
import static com.rallezo.perfectbaby.TestSupport.toast;
import static com.rallezo.perfectbaby.TestSupport.type;
import static com.rallezo.perfectbaby.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.rallezo.perfectbaby.db.UserModeDB_;
import com.rallezo.perfectbaby.http.NetHandler;
import com.rallezo.perfectbaby.http.UserHttp;
import com.rallezo.perfectbaby.mode.UserMode;
import com.rallezo.perfectbaby.utils.Constant;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Register, log in (also through another platform), forgotten password, settings, account security. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	/**
	 * The Robolectric application is the Context handed to every database and HTTP helper here.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@After
	public void release() {
		TestSupport.releaseDatabase();
	}

	/**
	 * Reads the current user back from the table as the row with the newest login time, so asserts
	 * see what the app saved, not what the server sent.
	 */
	private UserMode loggedIn() {
		return UserModeDB_.getInstance_(app).getLastLoginUser();
	}

	@Test
	public void registeringANewPhoneChecksEachFieldThenLogsTheUserIn() throws Exception {
		// Opened as if from the home screen; the register link's started intent is replayed to
		// build RegisterActivity_.
		Activity login = Robolectric.buildActivity(LoginActivity.class, LoginActivity.getIntent(app, LoginActivity.form_homeAcitivity)).setup().get();
		click(login, R.id.login_register);
		Intent intent = shadowOf(login).getNextStartedActivity();
		Activity register = Robolectric.buildActivity(RegisterActivity_.class, intent).setup().get();

		click(register, R.id.register_add_phone_send);
		assertEquals("请先输入手机号", toast());
		// Eleven digits light the valid mark, yet this number still fails the format check when a
		// code is requested.
		type(register, R.id.register_add_phone_edit, "12345678901");
		assertEquals(View.VISIBLE, register.findViewById(R.id.register_add_phone_valid).getVisibility());
		click(register, R.id.register_add_phone_send);
		assertEquals("请输入正确的手机号", toast());

		String phone = TestSupport.newPhone();
		type(register, R.id.register_add_phone_edit, phone);
		click(register, R.id.register_add_phone_send);
		// The code is taken from what the server texted, so no fixed code is needed.
		String code = TestSupport.smsCode(phone);
		// Sending starts a countdown shown on the button, which stays disabled until it ends.
		assertTrue(text(register, R.id.register_add_phone_send).contains("s 后"));
		assertFalse("no second code while the countdown runs", register.findViewById(R.id.register_add_phone_send).isEnabled());

		click(register, R.id.register_add_button);
		assertEquals("请先输入验证码", toast());
		// This toast is asserted without waiting, so the screen rejects the over-long code before
		// any request.
		type(register, R.id.register_add_verify_edit, code + "1");
		click(register, R.id.register_add_button);
		assertEquals("验证码输入错误", toast());
		type(register, R.id.register_add_verify_edit, code);
		// Passwords must be 6 to 20 characters: 5 and 21 are both refused.
		type(register, R.id.register_add_password_edit, "12345");
		click(register, R.id.register_add_button);
		assertEquals("您输入的密码太短了，请输入6-20位的密码", toast());
		type(register, R.id.register_add_password_edit, "123456789012345678901");
		click(register, R.id.register_add_button);
		assertEquals("您输入的密码太长了，请输入6-20位的密码", toast());
		type(register, R.id.register_add_password_edit, "abc123");
		// The box starts checked, so this click unchecks it and registration is refused until it
		// is checked again.
		click(register, R.id.register_item_agree_button);
		click(register, R.id.register_add_button);
		assertEquals("请先阅读并同意服务条款", toast());
		click(register, R.id.tv_provision);
		assertEquals(RegisterItemActivity.FORM_REGISTER, shadowOf(register).getNextStartedActivity().getIntExtra("form", 0));

		click(register, R.id.register_item_agree_button);
		assertTrue(((CheckBox) register.findViewById(R.id.register_item_agree_button)).isChecked());
		// Picks 00000 or 11111, whichever is not the real code. It passes the screen's own check
		// and only the server refuses it, so the error toast is awaited.
		type(register, R.id.register_add_verify_edit, "00000".equals(code) ? "11111" : "00000");
		click(register, R.id.register_add_button);
		waitUntil(() -> "出现异常，请稍后再试".equals(toast()));
		assertFalse("the server refuses a code it did not text", register.isFinishing());
		type(register, R.id.register_add_verify_edit, code);
		click(register, R.id.register_add_button);
		waitUntil(register::isFinishing);
		assertEquals(phone, loggedIn().getPhone());
		assertTrue(loggedIn().isLogin());
		// The last broadcast sent must be the one that takes the app to the home screen.
		assertEquals(Constant.ACTION_GO_TO_HOME_ACTIVITY, shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1).getAction());

		// The server refuses a second registration of the same phone as soon as a code is asked
		// for.
		Activity again = Robolectric.buildActivity(RegisterActivity_.class).setup().get();
		type(again, R.id.register_add_phone_edit, phone);
		click(again, R.id.register_add_phone_send);
		waitUntil(() -> "该手机号已注册，请直接登录".equals(toast()));
	}

	@Test
	public void logInNeedsTheRightPasswordAndSavesTheUserWithTheBabies() {
		// The user gets a baby and is logged out before logging in through the screen, whose
		// log-in must then store the babies the server has.
		UserMode user = TestSupport.logIn(app);
		TestSupport.addBaby(app, "豆豆", "2026-06-01");
		// reply runs the HTTP call and gives back the message it delivers to the handler.
		reply(h -> UserHttp.Logout(app, h));
		TestSupport.freshInstall();

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.login_login);
		assertEquals("请输入手机号", toast());
		type(login, R.id.login_username_edit, user.getPhone());
		click(login, R.id.login_login);
		assertEquals("请输入密码", toast());
		// Empty fields are caught by the screen, but a wrong password only by the server, so that
		// toast is awaited.
		type(login, R.id.login_password_edit, "654321");
		click(login, R.id.login_login);
		waitUntil(() -> "账号或密码不正确".equals(toast()));
		assertFalse(login.isFinishing());

		// The helper's user has the password 123456.
		type(login, R.id.login_password_edit, "123456");
		click(login, R.id.login_login);
		waitUntil(login::isFinishing);
		assertEquals(user.getId(), loggedIn().getId());
		assertTrue(loggedIn().isLogin());
		assertEquals("豆豆", com.rallezo.perfectbaby.db.BabyModeDB_.getInstance_(app).getBabysByOwnerId(user.getId()).get(0).getName());

		click(login, R.id.login_refetch);
		assertEquals(ForgetPasswordActivity_.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aThirdPartyLogInCreatesAndLogsInAUser() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Log-in through another platform needs no typing; repeating it after freshInstall must
		// land on the same account id.
		click(login, R.id.login_qq);
		waitUntil(login::isFinishing);
		UserMode user = loggedIn();
		assertTrue(user.isLogin());

		TestSupport.freshInstall();
		LoginActivity second = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(second, R.id.login_qq);
		waitUntil(second::isFinishing);
		assertEquals("the same platform user logs in to the same account", user.getId(), loggedIn().getId());
	}

	@Test
	public void thePasswordResetByPhoneTakesThreeStepsAndLetsTheUserLogInWithTheNewPassword() throws Exception {
		String phone = TestSupport.newPhone();
		TestSupport.register(app, phone);
		ForgetPasswordActivity_ forget = Robolectric.buildActivity(ForgetPasswordActivity_.class, ForgetPasswordActivity.getIntent(app)).setup().get();

		// A number no account has is refused by the server at step one.
		type(forget, R.id.forget_password_phone_edit, TestSupport.newPhone());
		click(forget, R.id.btn_step_01);
		waitUntil(() -> "该手机号未注册或绑定养啦账号，请尝试其他手机号".equals(toast()));
		type(forget, R.id.forget_password_phone_edit, phone);
		click(forget, R.id.btn_step_01);
		waitUntil(() -> forget.findViewById(R.id.reset_password_02).getVisibility() == View.VISIBLE);
		String code = TestSupport.smsCode(phone);
		assertFalse("no second code while the countdown runs", forget.findViewById(R.id.forget_password_phone_send).isEnabled());
		// Advances the main looper a second at a time until the countdown ends, the button is
		// enabled again and it reads as a resend.
		waitUntil(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			return forget.findViewById(R.id.forget_password_phone_send).isEnabled();
		});
		assertEquals("再次发送", text(forget, R.id.forget_password_phone_send));
		// A four-digit code is rejected at once. 00000 or 11111 gets past step two, and the server
		// refuses it only when the new password is submitted.
		type(forget, R.id.forget_password_verify_edit, "1234");
		click(forget, R.id.btn_step_02);
		assertEquals("验证码输入错误", toast());
		type(forget, R.id.forget_password_verify_edit, "00000".equals(code) ? "11111" : "00000");
		click(forget, R.id.btn_step_02);
		type(forget, R.id.forget_password_edit, "newpass1");
		click(forget, R.id.forget_password_button);
		waitUntil(() -> "出现异常，请稍后再试".equals(toast()));
		assertFalse("the server refuses a code it did not text", forget.isFinishing());
		// Back returns to step two to enter the real code.
		click(forget, R.id.btn_back);
		type(forget, R.id.forget_password_verify_edit, code);
		click(forget, R.id.btn_step_02);
		assertEquals(View.VISIBLE, forget.findViewById(R.id.reset_password_03).getVisibility());
		type(forget, R.id.forget_password_edit, "12345");
		click(forget, R.id.forget_password_button);
		assertEquals("您输入的密码太短了，请输入6-20位的密码", toast());
		type(forget, R.id.forget_password_edit, "newpass1");
		click(forget, R.id.forget_password_button);
		waitUntil(forget::isFinishing);

		// Checked straight through UserHttp: the old password now fails and the new one succeeds.
		assertEquals(Constant.RESPOND_FAIL, reply(h -> UserHttp.Login(app, phone, "123456", h)).what);
		assertEquals(Constant.RESPOND_SUCCESSFUL, reply(h -> UserHttp.Login(app, phone, "newpass1", h)).what);
	}

	@Test
	public void thePasswordResetByEmailSendsALinkToABoundAddressThatSetsTheNewPassword() throws Exception {
		UserMode user = TestSupport.logIn(app);
		String email = "u" + user.getPhone() + "@example.com";
		reply(h -> UserHttp.bindEmail(app, email, user.getId(), "宝妈", h));
		// Binding mails a confirmation link; opening its /confirmemail path confirms the address
		// before a reset is asked for.
		String link = TestSupport.sent(email);
		TestSupport.server(link.substring(link.indexOf("/confirmemail")));

		ForgetPasswordActivity_ forget = Robolectric.buildActivity(ForgetPasswordActivity_.class).setup().get();
		click(forget, R.id.rbtn_email);
		assertEquals(View.VISIBLE, forget.findViewById(R.id.reset_password_by_email).getVisibility());
		// An address no account is bound to gets the not-bound alert, not a mail.
		type(forget, R.id.forget_password_email_edit, "nobody" + email);
		click(forget, R.id.btn_submit_email);
		waitUntil(() -> text(forget, R.id.tv_forget_password_email_alert).startsWith("亲，该邮箱未绑定养啦账号"));

		type(forget, R.id.forget_password_email_edit, email);
		click(forget, R.id.btn_submit_email);
		waitUntil(() -> text(forget, R.id.tv_forget_password_email_alert).startsWith("亲，重置密码链接已发送至" + email));
		String reset = TestSupport.sent(email);
		// The reset link returns an HTML form whose action is where the new password is posted.
		String form = TestSupport.server(reset.substring(reset.indexOf("/resetpassword/email?token=")));
		Matcher action = Pattern.compile("action=\"([^\"]+)\"").matcher(form);
		assertTrue(form, form.contains("name=\"password\"") && action.find());
		assertEquals(200, post(action.group(1), "password=newpass2"));
		// A second post to the same action gets 400, so one link sets the password once.
		assertEquals("a used link is refused", 400, post(action.group(1), "password=newpass3"));

		TestSupport.freshInstall();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.login_username_edit, user.getPhone());
		type(login, R.id.login_password_edit, "123456");
		click(login, R.id.login_login);
		waitUntil(() -> "账号或密码不正确".equals(toast()));
		type(login, R.id.login_password_edit, "newpass2");
		click(login, R.id.login_login);
		waitUntil(login::isFinishing);
		assertEquals(user.getId(), loggedIn().getId());
	}

	/** Sends a form to the server stand-in, as a browser does, and gives the status code. */
	private static int post(String path, String form) throws Exception {
		// Writing the body sends the request, and getResponseCode waits for the reply's status.
		HttpURLConnection c = (HttpURLConnection) new URL(NetHandler.SERVER + path).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		c.getOutputStream().write(form.getBytes("UTF-8"));
		return c.getResponseCode();
	}

	@Test
	public void settingsLogOutAndTheHomeScreenShowsTheLoggedOutState() {
		TestSupport.logIn(app);
		HomeActivity_ home = TestSupport.home();
		assertEquals(View.GONE, home.findViewById(R.id.ll_unLogin).getVisibility());

		// The about row must open RegisterItemActivity for FORM_ABOUT. Logging out must clear
		// isLogin on the stored user and make the home screen show its logged-out panel.
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, SettingActivity.getIntent(app)).setup().get();
		click(setting, R.id.tv_about);
		assertEquals(RegisterItemActivity.FORM_ABOUT, shadowOf(setting).getNextStartedActivity().getIntExtra("form", 0));
		click(setting, R.id.btn_logout);
		waitUntil(setting::isFinishing);
		assertFalse(loggedIn().isLogin());
		waitUntil(() -> home.findViewById(R.id.ll_unLogin).getVisibility() == View.VISIBLE);
	}

	@Test
	public void accountSecurityShowsThePhoneAndTheEmailState() throws Exception {
		UserMode user = TestSupport.logIn(app);
		AccountSaveActivity account = Robolectric.buildActivity(AccountSaveActivity.class, AccountSaveActivity.getIntent(app, user)).setup().get();
		assertEquals(user.getPhone(), text(account, R.id.tv_phone));
		// The email state comes from the server, so it is awaited: at first none is bound.
		waitUntil(() -> "未绑定".equals(text(account, R.id.tv_email)));

		String email = "u" + user.getPhone() + "@example.com";
		reply(h -> UserHttp.bindEmail(app, email, user.getId(), "宝妈", h));
		// A second screen opened after binding shows the address marked as awaiting confirmation
		// until its link is opened.
		AccountSaveActivity pending = Robolectric.buildActivity(AccountSaveActivity.class, AccountSaveActivity.getIntent(app, user)).setup().get();
		waitUntil(() -> (email + "（待验证）").equals(text(pending, R.id.tv_email)));
	}
}
