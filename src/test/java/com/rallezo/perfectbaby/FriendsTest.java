/*
 * Covers friendship between two users made through TestSupport: a request sent from a square feed
 * and accepted, blocking and then deleting a friend, and visiting a friend's profile to see and
 * collect a baby's feed. Each test switches the logged-in user with logInAs before acting as the
 * other side. Results are checked both on the screens and through the server's friend list.
 * Screens are built with Robolectric, and anything that waits on a server reply is polled with
 * waitUntil.
 */
package com.rallezo.perfectbaby;

import static com.rallezo.perfectbaby.TestSupport.answer;
import static com.rallezo.perfectbaby.TestSupport.back;
import static com.rallezo.perfectbaby.TestSupport.click;
import static com.rallezo.perfectbaby.TestSupport.reply;
import static com.rallezo.perfectbaby.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.rallezo.perfectbaby.http.FriendsHttp;
import com.rallezo.perfectbaby.mode.BabyMode;
import com.rallezo.perfectbaby.mode.FeedMode;
import com.rallezo.perfectbaby.mode.UserMode;
import com.rallezo.perfectbaby.service.RefreshService_;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Another user's profile, friend requests, the friends list, blocking and deleting a friend. */
@RunWith(RobolectricTestRunner.class)
public class FriendsTest {
	/**
	 * Application context handed to every helper and HTTP call here.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Runs after every test, pass or fail, releasing the database the test used.
	 */
	@After
	public void release() {
		TestSupport.releaseDatabase();
	}

	/**
	 * Opens the given user's profile and waits until the user is loaded and the relation icon
	 * exists, so callers can read the user and click the icon at once.
	 */
	private PersonalDetailActivity profile(UserMode of) {
		PersonalDetailActivity profile = Robolectric.buildActivity(PersonalDetailActivity.class,
				PersonalDetailActivity.getIntent(app, false, of.getId(), 7, null)).setup().get();
		waitUntil(() -> profile.user != null && profile.findViewById(R.id.iv_person_friend_relation) != null);
		return profile;
	}

	/**
	 * Counts the entries of the JSON array of friends the server returns for the user; 1 after an
	 * accepted request, 0 after a delete.
	 */
	private int friendsOf(UserMode user) throws Exception {
		return new JSONArray((String) reply(h -> FriendsHttp.getFriends(app, user.getId(), h)).obj).length();
	}

	/**
	 * The owner posts a public feed; the visitor, current after the second logIn, finds it first
	 * in the square and sends a friend request with a note from the poster's profile.
	 */
	@Test
	public void aRequestFromASquareFeedIsConfirmedAndBothAreFriends() throws Exception {
		UserMode owner = TestSupport.logIn(app);
		BabyMode baby = TestSupport.addBaby(app, "豆豆", "2026-06-01");
		String feedId = TestSupport.post(app, baby, "广场上认识新朋友", true);
		UserMode visitor = TestSupport.logIn(app);

		SquareActivity square = Robolectric.buildActivity(SquareActivity.class).setup().get();
		// The new feed must be row 0 before that row's user area is clicked as the owner's.
		waitUntil(() -> !square.feeds.isEmpty() && feedId.equals(square.feeds.get(0).getId()));
		ListView list = (ListView) square.findViewById(R.id.ptrlv_newest_feed);
		list.getAdapter().getView(0, null, list).findViewById(R.id.ll_movement_userinfo).performClick();
		PersonalDetailActivity profile = Robolectric.buildActivity(PersonalDetailActivity.class, shadowOf(square).getNextStartedActivity()).setup().get();
		waitUntil(() -> profile.findViewById(R.id.rl_add_friend).getVisibility() == View.VISIBLE);
		click(profile, R.id.btn_detail_add_friend);
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) shadowOf(ask).getView()).setText("我是乐乐妈");
		// The note typed into the request dialog is later read back as the request's content.
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Any non-empty toast is taken as the reply to sending the request.
		waitUntil(() -> TestSupport.toast() != null && !TestSupport.toast().isEmpty());

		TestSupport.logInAs(app, owner);
		HomeActivity_ home = TestSupport.home();
		// A refresh service is created and its checkMessage called directly; the red mark on the
		// Mine tab must then appear.
		Robolectric.buildService(RefreshService_.class).create().get().checkMessage();
		waitUntil(() -> home.findViewById(R.id.view_mine_red).getVisibility() == View.VISIBLE);
		click(home, R.id.radio_mine);
		assertEquals(View.VISIBLE, home.findViewById(R.id.view_friend_red_circle).getVisibility());
		click(home, R.id.ll_friends);
		FriendsActivity_ friends = answer(home, FriendsActivity_.class);
		// Before confirming, the total label shows one pending request; after confirming it is
		// hidden.
		assertEquals("1", TestSupport.text(friends, R.id.tv_friend_total));
		click(friends, R.id.ll_new_friend);
		RequestForFriendActivity requests = answer(friends, RequestForFriendActivity.class);
		assertEquals("我是乐乐妈", requests.requests.get(0).getContent());
		ListView rows = (ListView) requests.findViewById(R.id.lv_request_friends);
		// The confirm button is clicked on a row view built from the adapter, then the request is
		// polled until it reads accepted.
		rows.getAdapter().getView(0, null, rows).findViewById(R.id.tv_confirm_request).performClick();
		waitUntil(() -> requests.requests.get(0).isAccept());
		// Finishing a screen and calling back returns to the screen below, whose views are checked
		// next.
		requests.finish();
		back(friends, requests);
		assertEquals(View.GONE, friends.findViewById(R.id.tv_friend_total).getVisibility());
		waitUntil(() -> friends.groups.size() == 1);
		friends.finish();
		back(home, friends);
		assertEquals(View.INVISIBLE, home.findViewById(R.id.view_friend_red_circle).getVisibility());

		// As the visitor, the friends list shows one group, the server lists one friend for the
		// owner, and movements now hold the owner's feed.
		TestSupport.logInAs(app, visitor);
		FriendsActivity_ mine = Robolectric.buildActivity(FriendsActivity_.class, FriendsActivity.getIntent(app, visitor.getId(), 0)).setup().get();
		waitUntil(() -> mine.groups.size() == 1);
		assertEquals(1, friendsOf(owner));
		MovementActivity_ movements = Robolectric.buildActivity(MovementActivity_.class).setup().get();
		waitUntil(() -> movements.feeds.size() == 1);
		assertEquals(feedId, movements.feeds.get(0).getId());
	}

	/**
	 * Clicking the relation icon on a friend's profile blocks the friend; the more menu then
	 * deletes the friend after a confirm, clearing relation and showing add-friend again.
	 */
	@Test
	public void aFriendIsBlockedThenDeleted() throws Exception {
		UserMode owner = TestSupport.logIn(app);
		UserMode friend = TestSupport.logIn(app);
		TestSupport.makeFriends(app, owner, friend);

		PersonalDetailActivity profile = profile(friend);
		waitUntil(() -> profile.relation != null);
		assertEquals(View.GONE, profile.findViewById(R.id.rl_add_friend).getVisibility());
		click(profile, R.id.iv_person_friend_relation);
		// optBoolean gives false while the key is missing, so the wait ends only when the relation
		// reports blocked.
		waitUntil(() -> profile.relation.optBoolean("blocked"));
		click(profile, R.id.ibtn_more);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_delete_friend).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The first dialog is the more menu, this later one the delete confirmation.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		waitUntil(() -> profile.relation == null);
		assertEquals(View.VISIBLE, profile.findViewById(R.id.rl_add_friend).getVisibility());
		assertEquals(0, friendsOf(owner));
	}

	/**
	 * The owner's profile lists two feeds, the posted one at index 1; native graphics let the list
	 * be drawn for the header check.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aVisitorSeesAndCollectsAFriendsBabyFeeds() throws Exception {
		UserMode owner = TestSupport.logIn(app);
		UserMode visitor = TestSupport.logIn(app);
		TestSupport.makeFriends(app, owner, visitor);
		BabyMode baby = TestSupport.addBaby(app, "豆豆", "2026-06-01");
		String feedId = TestSupport.post(app, baby, "只给好友看", false);
		TestSupport.logInAs(app, visitor);

		PersonalDetailActivity profile = profile(owner);
		waitUntil(() -> profile.feeds.size() == 2);
		assertEquals("豆豆", TestSupport.text(profile, R.id.tv_detail_babyname01));
		FeedMode feed = profile.feeds.get(1);
		assertEquals(feedId, feed.getId());
		ListView list = (ListView) profile.findViewById(R.id.phlv_babyfeeds);
		assertTrue("no header over the baby's card", TestSupport.firstRowUncovered(list));
		// The collect button of row 1 is clicked on a view built from the adapter, then the feed
		// model is polled until it reads favourite.
		list.getAdapter().getView(1, null, list).findViewById(R.id.ll_feed_collect).performClick();
		waitUntil(feed::isFav);
		// The baby's card stays visible after the collect.
		assertTrue(((Activity) profile).findViewById(R.id.ll_detail_baby01).getVisibility() == View.VISIBLE);
	}
}
