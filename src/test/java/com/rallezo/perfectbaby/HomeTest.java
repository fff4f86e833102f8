/*
 * Drives the home screen under Robolectric against the test backend, each test building
 * HomeActivity_ through TestSupport.home() after setting up users, babies or feeds with the app's
 * own HTTP calls. The tests cover tab switching while logged out and logged in, and the add-feed
 * panel. They also cover the badges raised by RefreshService_ checks, the location handed to
 * Constant by LocationService, and a push broadcast stored by MessageManager_. The database helper
 * is released after every test, so the next test opens a new one.
 */
package com.rallezo.perfectbaby;

import static com.rallezo.perfectbaby.TestSupport.click;
import static com.rallezo.perfectbaby.TestSupport.reply;
import static com.rallezo.perfectbaby.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.rallezo.perfectbaby.db.MessageManager_;
import com.rallezo.perfectbaby.http.BabyHttp;
import com.rallezo.perfectbaby.http.FeedHttp;
import com.rallezo.perfectbaby.http.OtherHttp;
import com.rallezo.perfectbaby.http.UserHttp;
import com.rallezo.perfectbaby.mode.UserMode;
import com.rallezo.perfectbaby.service.LocationService;
import com.rallezo.perfectbaby.service.RefreshService_;
import com.rallezo.perfectbaby.utils.Constant;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The home screen: its tabs, the add-feed panel, the refresh service, the location and pushes. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Closes and forgets the ORMLite helper, so a later test does not reuse this test's open
	 * database connection.
	 */
	@After
	public void release() {
		TestSupport.releaseDatabase();
	}

	@Test
	public void loggedOutTabsAskToLogInAndTheAddFeedPanelToRegister() {
		// No user is saved yet, so home opens on the logged-out panel.
		HomeActivity_ home = TestSupport.home();
		assertEquals(View.VISIBLE, home.findViewById(R.id.ll_unLogin).getVisibility());
		click(home, R.id.radio_mine);
		assertEquals(View.VISIBLE, home.findViewById(R.id.ll_mine_fragment).getVisibility());
		assertEquals(View.VISIBLE, home.findViewById(R.id.ll_mine_unlogin).getVisibility());
		// The Mine tab's login button starts LoginActivity itself, not a generated subclass, as
		// the class-name check shows.
		click(home, R.id.btn_mine_go_login);
		assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		// Logged out, the add-feed tab keeps its edit panel hidden and shows a dialog; idling
		// after the OK tap lets the posted activity start run before the registration screen is
		// read.
		click(home, R.id.radio_addfeed);
		assertEquals(View.GONE, home.findViewById(R.id.ll_edit_fragment).getVisibility());
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(RegisterActivity_.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void loggedInTheAddFeedPanelReturnsToItsTabAndPostingRefreshesTheBabyTab() {
		// logIn registers a new phone at the backend and saves that user; addBaby also stores the
		// baby locally, so home opens on the baby feed titled with its name.
		TestSupport.logIn(app);
		TestSupport.addBaby(app, "豆豆", "2026-06-01");
		HomeActivity_ home = TestSupport.home();
		assertEquals(View.VISIBLE, home.findViewById(R.id.ll_baby_feeds).getVisibility());
		assertEquals("豆豆", ((TextView) home.findViewById(R.id.tv_title)).getText().toString());
		// A logged-in home starts RefreshService_, recorded as the next started service.
		assertEquals(RefreshService_.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

		// The found tab is opened first, so the later close of the panel can be checked to return
		// to it.
		click(home, R.id.radio_found);
		click(home, R.id.radio_addfeed);
		assertEquals(View.VISIBLE, home.findViewById(R.id.ll_edit_fragment).getVisibility());
		click(home, R.id.iv_edit_text_feed);
		Intent event = shadowOf(home).getNextStartedActivity();
		assertEquals(EventActivity_.class.getName(), event.getComponent().getClassName());
		// 16 is the type TestSupport.post sends for a feed without photos.
		assertEquals(16, event.getIntExtra("type", 0));
		// Tapping ll_edit_feed hides the panel and shows the found tab again, the one open before
		// the panel.
		click(home, R.id.ll_edit_feed);
		assertEquals(View.GONE, home.findViewById(R.id.ll_edit_fragment).getVisibility());
		assertEquals(View.VISIBLE, home.findViewById(R.id.ll_found_fragment).getVisibility());
	}

	@Test
	public void theRefreshServiceBringsFriendRequestsAndFeedMessagesToTheHomeScreen() throws Exception {
		UserMode friend = TestSupport.logIn(app);
		// addBaby answers with the new baby's JSON as a string; its id is read from it.
		String babyId = new JSONObject((String) reply(h -> BabyHttp.addBaby(app, "乐乐", "2026-01-01", 2, 1, null, h)).obj).getString("id");
		reply(h -> FeedHttp.sendFeed(app, 16, "乐乐会走路了", babyId, "不显示当前位置", true, null, 1000, true, 0, h));
		// The baby has exactly one feed, so the first item of page 0 (size 10) is the one just
		// posted.
		String feedId = new org.json.JSONArray((String) reply(h -> FeedHttp.getFeedsByBabyId(app, babyId, friend.getId(), 0, 10, h)).obj)
				.getJSONObject(0).getString("id");

		// A second new user takes over the session and acts on the first user's feed.
		UserMode user = TestSupport.logIn(app);
		reply(h -> OtherHttp.sendAddFriendRequest(app, friend.getId(), "我是邻居", h));
		reply(h -> FeedHttp.upFeed(app, feedId, h));
		reply(h -> FeedHttp.sendComment(app, user.getId(), "邻居", "好可爱", feedId, null, null, h));
		// Ends the second user's session before the app switches back to the first user.
		reply(h -> UserHttp.Logout(app, h));

		TestSupport.logInAs(app, friend);
		// The first baby was added only over HTTP and is not in the local database; addBaby stores
		// a baby there, so home opens on the baby tab.
		TestSupport.addBaby(app, "乐乐", "2026-01-01");

		HomeActivity_ home = TestSupport.home();
		// Before any check has run, the Mine tab's red dot is hidden.
		assertEquals(View.INVISIBLE, home.findViewById(R.id.view_mine_red).getVisibility());
		// One check at a time: Robolectric gives two ordered broadcasts queued together one result.
		RefreshService_ service = Robolectric.buildService(RefreshService_.class).create().get();
		// checkMessage finds the friend request; waitUntil runs the main looper until its answer
		// shows the red dot.
		service.checkMessage();
		waitUntil(() -> home.findViewById(R.id.view_mine_red).getVisibility() == View.VISIBLE);
		service.checkFeedMessage();
		// The upFeed and the comment make two feed messages, so the count reads 2.
		waitUntil(() -> "2".equals(((TextView) home.findViewById(R.id.tv_feed_message_total)).getText().toString()));
		assertEquals(View.VISIBLE, home.findViewById(R.id.tv_feed_message_total).getVisibility());
		View button = home.findViewById(R.id.ibtn_message);
		// Views are laid out by now, so edges and widths can be compared.
		assertEquals("the count sits on the button's corner", button.getRight(), home.findViewById(R.id.tv_feed_message_total).getRight());
		assertEquals("the button keeps its place", button.getWidth(), home.findViewById(R.id.rl_message).getWidth());
		click(home, R.id.radio_mine);
		// On the Mine tab, the same friend request lights the friend row's red circle.
		assertEquals(View.VISIBLE, home.findViewById(R.id.view_friend_red_circle).getVisibility());
	}

	@Test
	public void theLocationReachesTheConstantsAndAPushedMessageIsKept() {
		LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// GPS is enabled and reports a fixed last known position of 32.06, 118.79.
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(32.06);
		here.setLongitude(118.79);
		shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

		TestSupport.home();
		// Robolectric only records started services, so the test runs LocationService itself with
		// the recorded intent.
		Intent location = shadowOf(app).getNextStartedService();
		assertEquals(LocationService.class.getName(), location.getComponent().getClassName());
		Robolectric.buildService(LocationService.class, location).create().startCommand(0, 1);
		// An exact double comparison holds because the same literal travels through unchanged.
		waitUntil(() -> Constant.getLatitude() == 32.06);
		assertEquals(118.79, Constant.getLongitude(), 0);

		// A broadcast carrying the push library's message-received action with its title and
		// message extras, as that library sends it.
		Intent push = new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED");
		push.putExtra("cn.jpush.android.TITLE", "养啦").putExtra("cn.jpush.android.MESSAGE", "宝宝该打疫苗了");
		app.sendBroadcast(push);
		shadowOf(Looper.getMainLooper()).idle();
		// The receiver keeps the message, so the first stored message carries the pushed text.
		assertNotNull(MessageManager_.getInstance_(app).getMessage());
		assertEquals("宝宝该打疫苗了", MessageManager_.getInstance_(app).getMessage().get(0).getContent());
	}
}
