/*
 * Exercises the Helper, Found and Mine tabs for a logged-in user with a baby born six months
 * before the run: vaccine and check-up lists and details, the newborn screening search, the Found
 * tab's web pages, and recommending the app. Each test starts through home, which picks a tab, and
 * follows screens by building each one from the intent the previous screen started, checked for
 * its class by opened. Dialogs are reached through the latest shadow dialog, and the main looper
 * is idled after clicks so their handlers run before the checks.
 */
package com.rallezo.perfectbaby;

import static com.rallezo.perfectbaby.TestSupport.answer;
import static com.rallezo.perfectbaby.TestSupport.back;
import static com.rallezo.perfectbaby.TestSupport.click;
import static com.rallezo.perfectbaby.TestSupport.toast;
import static com.rallezo.perfectbaby.TestSupport.type;
import static com.rallezo.perfectbaby.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.rallezo.perfectbaby.mode.BabyMode;
import com.rallezo.perfectbaby.mode.BabyVaccineAndExaminationState;
import com.rallezo.perfectbaby.service.ExaOrVacNotificationService;
import com.rallezo.perfectbaby.view.ShareDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The Helper tab (vaccines, check-ups, newborn screening), the Found tab's pages, recommending the app. */
@RunWith(RobolectricTestRunner.class)
public class HelperFoundTest {
	/**
	 * Application context passed to every helper here.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Runs after every test, pass or fail, releasing the database.
	 */
	@After
	public void release() {
		TestSupport.releaseDatabase();
	}

	/** Logged in with a baby born six months ago, on the given tab of the home screen. */
	private HomeActivity_ home(int tab) {
		TestSupport.logIn(app);
		// The birthday is the run day minus six months, so the vaccine and check-up lists hold
		// both past and coming entries, which the tests rely on.
		Calendar born = Calendar.getInstance();
		born.add(Calendar.MONTH, -6);
		TestSupport.addBaby(app, "豆豆", new SimpleDateFormat("yyyy-MM-dd").format(born.getTime()));
		HomeActivity_ home = TestSupport.home();
		click(home, tab);
		return home;
	}

	/**
	 * Takes the next intent the from screen started, fails if it targets another class, and builds
	 * that screen from it; each call uses up one started intent.
	 */
	private static <T extends Activity> T opened(Activity from, Class<T> screen) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/**
	 * Counts the states whose code equals the given one.
	 */
	private static int count(List<BabyVaccineAndExaminationState> states, int state) {
		int n = 0;
		for (BabyVaccineAndExaminationState s : states) {
			n += s.getState() == state ? 1 : 0;
		}
		return n;
	}

	/**
	 * Taps OK on the latest dialog and idles the main looper so the confirmation's handler runs.
	 */
	private static void confirm() {
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Items from index 1 on are the doses checked: for a six-month-old some are overdue, some
	 * still to come and none done. A dose's detail then sets a date, an alert and done.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void vaccinesShowTheirStateAndTheDetailSetsTheDateTheAlertAndDone() {
		HomeActivity_ home = home(R.id.radio_helper);
		click(home, R.id.ll_helper_vaccine);
		VaccineActivity vaccines = opened(home, VaccineActivity.class);
		List<BabyVaccineAndExaminationState> states = new java.util.ArrayList<BabyVaccineAndExaminationState>();
		for (int i = 1; i < vaccines.items.size(); i++) {
			states.add(vaccines.items.get(i).getBabyState());
		}
		assertTrue("doses of the first months are past", count(states, BabyVaccineAndExaminationState.TIME_OUT) > 0);
		assertTrue("doses of later months are to come", count(states, BabyVaccineAndExaminationState.UNFINISH) > 0);
		assertEquals(0, count(states, BabyVaccineAndExaminationState.FINISH));
		ListView list = (ListView) vaccines.findViewById(R.id.phlv_vaccine);
		assertTrue("no header over the baby's summary", TestSupport.firstRowUncovered(list));
		// Each row is compared with the one before: if rows 1 and 2 share a time, the heading
		// shows on row 1 and is hidden on row 2, and it always holds that time's text.
		for (int i = 1; i < vaccines.items.size(); i++) {
			String time = vaccines.items.get(i).getVaccineTime();
			boolean first = !time.equals(vaccines.items.get(i - 1).getVaccineTime());
			View head = list.getAdapter().getView(i, null, list).findViewById(R.id.tv_head);
			assertEquals(time + " above its first dose only", first ? View.VISIBLE : View.GONE, head.getVisibility());
			assertEquals(time, ((TextView) head).getText().toString());
		}

		list.performItemClick(null, 1, 0);
		VaccineDetailActivity_ detail = answer(vaccines, VaccineDetailActivity_.class);
		click(detail, R.id.ll_vaccine_time);
		((DatePicker) ShadowDialog.getLatestDialog().findViewById(R.id.datePicker)).updateDate(2030, 0, 15);
		// The picker month is 0-based, so month 0 is January and the label must read 2030-01-15.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_choice_ok).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("2030-01-15", TestSupport.text(detail, R.id.tv_vaccine_doning_time));
		// A date in the future leaves the dose unfinished.
		assertEquals(BabyVaccineAndExaminationState.UNFINISH, detail.state.getState());
		click(detail, R.id.ll_vaccine_alert_time);
		confirm();
		// The alert label ends with the alert time the state now holds.
		assertTrue(TestSupport.text(detail, R.id.tv_vaccine_alert_time).endsWith(detail.state.getAlertTime()));
		click(detail, R.id.iv_vaccine_finish_state);
		// Confirming the done mark gives the done toast; back on the list, item 1 must be FINISH
		// and keep the chosen date.
		confirm();
		assertEquals("已标记为接种完成", toast());
		detail.finish();
		back(vaccines, detail);
		assertEquals(BabyVaccineAndExaminationState.FINISH, vaccines.items.get(1).getBabyState().getState());
		assertEquals("2030-01-15", vaccines.items.get(1).getBabyState().getDoTime());
	}

	/**
	 * A second baby born ten days ago is added, so the screen shows a chooser arrow and opens on
	 * the first baby. Marking an item done for one baby must not mark it for the other.
	 */
	@Test
	public void eachBabysCheckUpsShowTheirOwnStatesAndOneIsMarkedDoneInTheDetail() {
		HomeActivity_ home = home(R.id.radio_helper);
		Calendar born = Calendar.getInstance();
		born.add(Calendar.DAY_OF_MONTH, -10);
		TestSupport.addBaby(app, "果果", new SimpleDateFormat("yyyy-MM-dd").format(born.getTime()));
		click(home, R.id.ll_helper_examination);
		ExaminationActivity checkUps = opened(home, ExaminationActivity.class);
		assertEquals("豆豆", TestSupport.text(checkUps, R.id.tv_title));
		assertEquals(View.VISIBLE, checkUps.findViewById(R.id.iv_down_triangle).getVisibility());
		assertTrue(checkUps.items.size() > 3);
		assertEquals(BabyVaccineAndExaminationState.TIME_OUT, checkUps.items.get(0).getBabyState().getState());
		assertEquals(BabyVaccineAndExaminationState.UNFINISH, checkUps.items.get(checkUps.items.size() - 1).getBabyState().getState());
		markDone(checkUps, 0, "豆豆");

		choose(checkUps, "果果");
		assertEquals("果果", TestSupport.text(checkUps, R.id.tv_title));
		// For the ten-day-old baby the first check-up has not begun, unlike the first baby's
		// overdue one.
		assertEquals(BabyVaccineAndExaminationState.WILL_BEGINING, checkUps.items.get(0).getBabyState().getState());
		markDone(checkUps, 1, "果果");

		choose(checkUps, "豆豆");
		assertEquals(BabyVaccineAndExaminationState.FINISH, checkUps.items.get(0).getBabyState().getState());
		// Item 1 was marked done only for the second baby, so the first baby's item 1 stays not
		// done.
		assertTrue(checkUps.items.get(1).getBabyState().getState() != BabyVaccineAndExaminationState.FINISH);

		// The notification service is started with the check-up type and must post notification
		// 100 with the check-up text.
		Robolectric.buildService(ExaOrVacNotificationService.class,
				new Intent().putExtra("type", BabyVaccineAndExaminationState.TYPE_EXNAMATION)).create().startCommand(0, 1);
		NotificationManager notices = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals("您的宝宝最近体检了哦~", shadowOf(shadowOf(notices).getNotification(100)).getContentText());
	}

	/** Opens the check-up's detail, which names the baby, and marks it done there. */
	private static void markDone(ExaminationActivity checkUps, int position, String baby) {
		((ListView) checkUps.findViewById(R.id.clv_examinations)).performItemClick(null, position, 0);
		// The detail the row tap starts must name the currently chosen baby before it is marked
		// done.
		ExaminationDetailActivity_ detail = answer(checkUps, ExaminationDetailActivity_.class);
		assertEquals(baby, TestSupport.text(detail, R.id.tv_exa_baby_name));
		click(detail, R.id.iv_exa_finish_state);
		confirm();
		// Finishing the detail and calling back returns to the list, whose row must then read
		// FINISH.
		detail.finish();
		back(checkUps, detail);
		assertEquals(BabyVaccineAndExaminationState.FINISH, checkUps.items.get(position).getBabyState().getState());
	}

	/** Taps the title and picks the baby from the list it drops. */
	private void choose(Activity screen, String name) {
		click(screen, R.id.ll_title);
		ListView chooser = (ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.lv_child);
		// The popup lists the two babies; the index is 0 when the first row's name matches,
		// otherwise 1, so only two babies can be chosen this way.
		chooser.performItemClick(null, name.equals(((BabyMode) chooser.getAdapter().getItem(0)).getName()) ? 0 : 1, 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Opens the birthday picker, sets the date with a 0-based month, confirms it and idles so the
	 * field is filled.
	 */
	private static void birthday(SearchActivity search, int year, int month, int day) {
		click(search, R.id.tv_search_birthday);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(year, month, day);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Missing fields give their own toasts in order, code first and then birthday, and an unknown
	 * code gives no result. A known code opens the result and adds one history entry.
	 */
	@Test
	public void aNewbornScreeningSearchShowsTheItemsAndKeepsTheHistory() {
		HomeActivity_ home = home(R.id.radio_helper);
		click(home, R.id.ll_newborn_search);
		SearchActivity search = opened(home, SearchActivity.class);
		assertEquals(View.VISIBLE, search.findViewById(R.id.tv_no_history_record).getVisibility());
		click(search, R.id.btn_search_submit);
		assertEquals("请输入采血卡上的条形码", toast());
		type(search, R.id.etv_input_code, "320100999");
		click(search, R.id.btn_search_submit);
		assertEquals("请选择宝宝的生日", toast());
		// Month 5 is June in the 0-based picker.
		birthday(search, 2026, 5, 1);
		click(search, R.id.btn_search_submit);
		waitUntil(() -> toast().startsWith("查询无信息"));

		type(search, R.id.etv_input_code, "320100001");
		click(search, R.id.btn_search_submit);
		waitUntil(() -> search.history.size() == 1);
		SearchResultActivity result = opened(search, SearchResultActivity.class);
		assertEquals("王丽", TestSupport.text(result, R.id.tv_mother_name));
		// The found record lists three items.
		assertEquals(3, ((ListView) result.findViewById(R.id.clv_data_list)).getAdapter().getCount());
		assertEquals(View.GONE, search.findViewById(R.id.tv_no_history_record).getVisibility());
		((ListView) search.findViewById(R.id.clv_history_record)).performItemClick(null, 0, 0);
		// Tapping the history row opens the result again and shows the baby's sex.
		assertEquals("男", TestSupport.text(opened(search, SearchResultActivity.class), R.id.tv_baby_sex));
	}

	/** Follows the first link of the page that the web view shows, as a tap on it does. */
	private static void followLink(BrowserActivity_ browser) throws Exception {
		WebView web = (WebView) browser.findViewById(R.id.browser_webview);
		String page = shadowOf(web).getLastLoadedUrl();
		// The current page is fetched from the test server by its path from /babysearch/ on, and
		// the first href in it is taken.
		Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher(TestSupport.server(page.substring(page.indexOf("/babysearch/"))));
		assertTrue(link.find());
		// The href is resolved against the page URL, so relative links become full URLs.
		String url = new java.net.URL(new java.net.URL(page), link.group(1)).toString();
		// The web view client is called as a tap and then a finished load would call it, and the
		// last loaded URL must become the link.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
		shadowOf(web).getWebViewClient().onPageFinished(web, url);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
	}

	/**
	 * Each of the four entries opens a browser on its URL. After following a link the share button
	 * appears, except that the parenting guide needs a second link. Sharing to WeChat must toast
	 * success, and back hides share again.
	 */
	@Test
	public void eachFoundPageOpensFollowsALinkSharesAndGoesBack() throws Exception {
		HomeActivity_ home = home(R.id.radio_found);
		int[] entries = { R.id.ll_parenting_comics, R.id.ll_activity, R.id.ll_nowborn_knowledge, R.id.ll_parenting_guide };
		for (int entry : entries) {
			click(home, entry);
			BrowserActivity_ browser = opened(home, BrowserActivity_.class);
			WebView web = (WebView) browser.findViewById(R.id.browser_webview);
			assertEquals(browser.getUrl(), shadowOf(web).getLastLoadedUrl());

			followLink(browser);
			if (entry == R.id.ll_parenting_guide) {
				assertEquals(View.GONE, browser.findViewById(R.id.ibtn_share).getVisibility());
				followLink(browser);
			}
			assertEquals(View.VISIBLE, browser.findViewById(R.id.ibtn_share).getVisibility());
			// iconImage is filled in after the page loads, hence the wait; it must point at the
			// test server's picture.
			waitUntil(() -> browser.iconImage != null);
			assertTrue(browser.iconImage.endsWith("/babysearch/picture.png"));
			click(browser, R.id.ibtn_share);
			ShareDialog share = (ShareDialog) ShadowDialog.getLatestDialog();
			share.findViewById(R.id.share_wechat_layout).performClick();
			waitUntil(() -> "分享成功".equals(toast()));

			// The shadow web view is told it can go back, so the back button has a page to return
			// to, after which share is hidden.
			shadowOf(web).setCanGoBack(true);
			click(browser, R.id.btn_back);
			assertEquals(View.GONE, browser.findViewById(R.id.ibtn_share).getVisibility());
		}
	}

	/**
	 * Recommending the app from the Mine tab through the WeChat entry must end with the success
	 * toast.
	 */
	@Test
	public void theMineTabRecommendsTheApp() {
		HomeActivity_ home = home(R.id.radio_mine);
		click(home, R.id.ll_tuijian);
		ShadowDialog.getLatestDialog().findViewById(R.id.ll_tuijian_wechat).performClick();
		waitUntil(() -> "分享成功".equals(toast()));
	}
}
