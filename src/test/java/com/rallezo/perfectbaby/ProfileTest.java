/*
 * Walks the profile screens reached from the Mine tab and the baby editor reached from the baby
 * tab, with a user registered at the test backend. Each screen opened for a result is built with
 * TestSupport.answer, and back hands its result to the caller, so the caller's result handling
 * runs as on a device. atServer then reads the user back from the backend to compare with the
 * screen and UserModeDB_. Other tests cover a recreated user screen, a crop that fails, nickname
 * validation toasts, and adding, switching, editing and deleting babies.
 */
package com.rallezo.perfectbaby;

import static com.rallezo.perfectbaby.TestSupport.answer;
import static com.rallezo.perfectbaby.TestSupport.back;
import static com.rallezo.perfectbaby.TestSupport.click;
import static com.rallezo.perfectbaby.TestSupport.text;
import static com.rallezo.perfectbaby.TestSupport.toast;
import static com.rallezo.perfectbaby.TestSupport.type;
import static com.rallezo.perfectbaby.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.rallezo.perfectbaby.db.BabyModeDB_;
import com.rallezo.perfectbaby.db.UserModeDB_;
import com.rallezo.perfectbaby.mode.BabyMode;
import com.rallezo.perfectbaby.mode.UserMode;
import com.rallezo.perfectbaby.utils.Constant;

import java.io.File;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The user's profile from the Mine tab, and the babies from the baby tab. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@After
	public void release() {
		TestSupport.releaseDatabase();
		// Clears the location that the city test sets, so a later city screen does not offer a GPS
		// row.
		Constant.setProvice(null);
		Constant.setCity(null);
	}

	/**
	 * GET /users/<id> answers with the user's JSON as the backend holds it.
	 */
	private static JSONObject atServer(UserMode user) throws Exception {
		return new JSONObject(TestSupport.server("/users/" + user.getId()));
	}

	@Test
	public void nicknameSexCityAndAvatarChangeOnTheServerInTheDatabaseAndOnScreen() throws Exception {
		UserMode user = TestSupport.logIn(app);
		HomeActivity_ home = TestSupport.home();
		click(home, R.id.radio_mine);
		click(home, R.id.iv_mine_avater);
		UserInfoActivity_ info = answer(home, UserInfoActivity_.class);
		// Lets the user screen finish the work it posted on start before rows are tapped.
		shadowOf(Looper.getMainLooper()).idle();

		click(info, R.id.ll_nickname);
		EditUserNickNameActivity_ nickname = answer(info, EditUserNickNameActivity_.class);
		type(nickname, R.id.etv_nickname, "豆豆妈");
		click(nickname, R.id.btn_save);
		// back asserts that the editor finished and passes its result code and intent to the user
		// screen.
		back(info, nickname);
		waitUntil(() -> "豆豆妈".equals(text(info, R.id.tv_nickname)));
		assertEquals("豆豆妈", atServer(user).getString("nickname"));

		click(info, R.id.ll_sex);
		EditUserSexActivity sex = answer(info, EditUserSexActivity.class);
		click(sex, R.id.rl_girl);
		back(info, sex);
		waitUntil(() -> "女".equals(text(info, R.id.tv_sex)));
		// Choosing rl_girl shows 女 and stores gender 2 at the backend.
		assertEquals(2, atServer(user).getInt("gender"));

		click(info, R.id.ll_city);
		CityActivity_ city = answer(info, CityActivity_.class);
		// With no province or city in Constant, the GPS row stays hidden.
		assertEquals(View.GONE, city.findViewById(R.id.ll_location).getVisibility());
		ListView provinces = (ListView) city.findViewById(R.id.lv_province);
		// Takes province 1 and its first city; the expected text joins them with one space, the
		// same format the screen and the backend use.
		String province = (String) provinces.getAdapter().getItem(1);
		provinces.performItemClick(null, 1, 0);
		ListView cities = (ListView) city.findViewById(R.id.lv_city);
		String place = province + " " + cities.getAdapter().getItem(0);
		cities.performItemClick(null, 0, 0);
		back(info, city);
		waitUntil(() -> place.equals(text(info, R.id.tv_city)));
		assertEquals(place, atServer(user).getString("city"));

		// Once Constant holds a province and city, the GPS row is shown, and tapping it picks
		// exactly those two.
		Constant.setProvice("江苏省");
		Constant.setCity("南京市");
		click(info, R.id.ll_city);
		CityActivity_ gps = answer(info, CityActivity_.class);
		assertEquals(View.VISIBLE, gps.findViewById(R.id.ll_location).getVisibility());
		click(gps, R.id.ll_gps_location);
		back(info, gps);
		waitUntil(() -> "江苏省 南京市".equals(text(info, R.id.tv_city)));

		click(info, R.id.rl_head_icon);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_photo).performClick();
		// The photo button asks for ACTION_PICK; the test answers with the file URI of a green
		// picture, and the user screen then opens the cutter.
		ShadowActivity.IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(PhoneAlbum.picture(new File(app.getCacheDir(), "album.jpg")))));
		CutOutHeadiconActivity_ cut = answer(info, CutOutHeadiconActivity_.class);
		click(cut, R.id.btn_cutout);
		back(info, cut);
		// The crop uploads in the background, so the test waits for the saved user's avatar before
		// checking it.
		waitUntil(() -> UserModeDB_.getInstance_(app).getLastLoginUser().getAvatar() != null);
		String avatar = UserModeDB_.getInstance_(app).getLastLoginUser().getAvatar();
		assertEquals(avatar, atServer(user).getString("avatar"));
		// The avatar URL's path from /files/ on is fetched straight from the backend and must not
		// be empty.
		assertTrue(TestSupport.server(avatar.substring(avatar.indexOf("/files/"))).length() > 0);

		UserMode saved = UserModeDB_.getInstance_(app).getLastLoginUser();
		assertEquals("豆豆妈", saved.getNickname());
		assertEquals(2, saved.getGender());
		assertEquals("江苏省 南京市", saved.getCity());
		// Closing the user screen returns to home, whose Mine tab now shows the new nickname.
		click(info, R.id.btn_back);
		back(home, info);
		assertEquals("豆豆妈", text(home, R.id.tv_name));
	}

	@Test
	public void aTurnedScreenKeepsTheServerAvatarAndACropThatCannotBeSavedReturnsNothing() throws Exception {
		UserMode user = TestSupport.logIn(app);
		ActivityController<UserInfoActivity_> info = Robolectric.buildActivity(UserInfoActivity_.class, UserInfoActivity.getIntent(app, user)).setup();
		shadowOf(Looper.getMainLooper()).idle();
		// recreate stands in for a turned screen; no picture was picked, yet the avatar view still
		// holds a drawable.
		info.recreate();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull("no picture was picked", info.get().img_path);
		assertNotNull(((ImageView) info.get().findViewById(R.id.iv_avater)).getDrawable());

		File picture = PhoneAlbum.picture(new File(app.getCacheDir(), "album.jpg"));
		// A directory named headicon.jpg now sits where the crop would write its file, so saving
		// fails and the cutter finishes with RESULT_CANCELED.
		assertTrue(new File(Environment.getExternalStorageDirectory(), "headicon.jpg").mkdirs());
		CutOutHeadiconActivity_ cut = Robolectric.buildActivity(CutOutHeadiconActivity_.class,
				CutOutHeadiconActivity.getIntent(app, picture.getPath(), 145, 100)).setup().get();
		click(cut, R.id.btn_cutout);
		assertTrue(cut.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(cut).getResultCode());
	}

	@Test
	public void theNicknameEditorRefusesEmptyCommaUnchangedAndOverlongNames() {
		EditUserNickNameActivity_ editor = Robolectric.buildActivity(EditUserNickNameActivity_.class,
				EditUserNickNameActivity.getIntent(app, "豆豆妈")).setup().get();
		// Blank spaces count as empty, and the full-width comma is refused.
		type(editor, R.id.etv_nickname, "  ");
		click(editor, R.id.btn_save);
		assertEquals("您还未填写昵称，不能保存", toast());
		type(editor, R.id.etv_nickname, "豆豆，妈");
		click(editor, R.id.btn_save);
		assertEquals("用户昵称不能带逗号哦~~~~", toast());
		// A name that differs from the given 豆豆妈 only by a space counts as unchanged.
		type(editor, R.id.etv_nickname, "豆豆 妈");
		click(editor, R.id.btn_save);
		assertEquals("昵称未做修改不需要保存", toast());
		// Sixteen characters are typed; the toast appears without a save, the field is cut to the
		// first 15, and the editor stays open.
		type(editor, R.id.etv_nickname, "一二三四五六七八九十一二三四五六");
		assertEquals("昵称不能超过15个字哦~", toast());
		assertEquals("一二三四五六七八九十一二三四五", text(editor, R.id.etv_nickname));
		assertTrue(!editor.isFinishing());
	}

	@Test
	public void aBabyIsAddedEditedSwitchedToAndDeletedFromTheBabyTab() throws Exception {
		UserMode user = TestSupport.logIn(app);
		HomeActivity_ home = TestSupport.home();
		// A new user has no babies, so the baby tab shows the add-baby alert.
		assertEquals(View.VISIBLE, home.findViewById(R.id.ll_no_baby_alert).getVisibility());
		click(home, R.id.btn_add_baby);
		BabyActivity_ add = Robolectric.buildActivity(BabyActivity_.class, shadowOf(home).getNextStartedActivity()).setup().get();
		// Saving with no name, then with no birthday, stops at a toast for each.
		click(add, R.id.btn_save_baby_info);
		assertEquals("请输入宝宝的名字", toast());
		type(add, R.id.etv_baby_name, "豆豆");
		click(add, R.id.btn_save_baby_info);
		assertEquals("请选择宝宝的生日", toast());
		click(add, R.id.tv_baby_birthday);
		android.app.DatePickerDialog picker = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
		// The month is zero-based, so 5 is June and the field reads 2026-06-01.
		picker.updateDate(2026, 5, 1);
		picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("2026-06-01", text(add, R.id.tv_baby_birthday));
		click(add, R.id.rbtn_sex_girl);
		click(add, R.id.btn_save_baby_info);
		// Saving finishes the add screen; home's title then follows the new baby.
		waitUntil(add::isFinishing);
		waitUntil(() -> "豆豆".equals(text(home, R.id.tv_title)));
		BabyMode first = BabyModeDB_.getInstance_(app).getBabysByOwnerId(user.getId()).get(0);
		assertEquals(2, first.getGender());

		TestSupport.addBaby(app, "乐乐", "2025-01-01");
		// The second baby was added outside the app's screens; the broadcast has home take it up
		// before the chooser opens.
		home.sendBroadcast(new Intent(Constant.ACTION_GO_TO_HOME_ACTIVITY));
		shadowOf(Looper.getMainLooper()).idle();
		click(home, R.id.ll_title);
		ListView chooser = (ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.lv_child);
		// The chooser's order is not fixed, so the index of 乐乐 is looked up; that same index is
		// later used on getBabysByOwnerId, which relies on the same order.
		int other = "乐乐".equals(((BabyMode) chooser.getAdapter().getItem(0)).getName()) ? 0 : 1;
		chooser.performItemClick(null, other, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("乐乐", text(home, R.id.tv_title));

		// The head icon opens the editor for the baby now shown in the title.
		home.findViewById(R.id.iv_baby_head_icon).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		BabyActivity_ edit = Robolectric.buildActivity(BabyActivity_.class, shadowOf(home).getNextStartedActivity()).setup().get();
		assertEquals("乐乐", text(edit, R.id.etv_baby_name));
		type(edit, R.id.etv_baby_name, "乐乐哥");
		click(edit, R.id.btn_save_baby_info);
		waitUntil(edit::isFinishing);
		assertEquals("乐乐哥", BabyModeDB_.getInstance_(app).getBabysByOwnerId(user.getId()).get(other).getName());

		BabyActivity_ delete = Robolectric.buildActivity(BabyActivity_.class,
				BabyActivity.getIntent(app, BabyModeDB_.getInstance_(app).getBabysByOwnerId(user.getId()).get(other))).setup().get();
		// Deleting asks for confirmation; after OK one baby is left and home goes back to 豆豆.
		click(delete, R.id.ibtn_delete);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		waitUntil(delete::isFinishing);
		assertEquals(1, BabyModeDB_.getInstance_(app).getBabysByOwnerId(user.getId()).size());
		waitUntil(() -> "豆豆".equals(text(home, R.id.tv_title)));
	}
}
