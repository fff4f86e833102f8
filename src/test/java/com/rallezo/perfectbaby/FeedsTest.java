/*
 * Drives the feed screens under Robolectric against the server the app's HTTP classes call, with
 * users, babies and feeds made through TestSupport. Most tests start from friendsWithAFeed, which
 * sets the shared fields owner, friend and baby and leaves the friend logged in. A test that must
 * act as the owner switches back with logInAs first. Screens are built with
 * Robolectric.buildActivity, and any check that depends on a server reply polls with waitUntil
 * rather than asserting at once, since replies arrive after the triggering call returns.
 */
package com.rallezo.perfectbaby;

import static com.rallezo.perfectbaby.TestSupport.click;
import static com.rallezo.perfectbaby.TestSupport.reply;
import static com.rallezo.perfectbaby.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.rallezo.perfectbaby.http.FeedHttp;
import com.rallezo.perfectbaby.http.OtherHttp;
import com.rallezo.perfectbaby.mode.BabyMode;
import com.rallezo.perfectbaby.mode.FeedMode;
import com.rallezo.perfectbaby.mode.UserMode;

import java.io.File;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Two friends: the feed detail, the gallery, movements, the square, favourites and feed messages. */
@RunWith(RobolectricTestRunner.class)
public class FeedsTest {
	/**
	 * Application context passed to every helper and HTTP call in these tests.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Set only by friendsWithAFeed; unread reads owner, so it needs that helper to have run in the
	 * same test.
	 */
	private UserMode owner, friend;
	private BabyMode baby;

	/**
	 * JUnit runs this after every test, failed or not, so the database a test used is released
	 * before the next test builds its own users.
	 */
	@After
	public void release() {
		TestSupport.releaseDatabase();
	}

	/** The owner posts a feed with two photos for the friends; the friend is logged in. */
	private String friendsWithAFeed(String text) throws Exception {
		// The second logIn leaves the friend as the current user until logInAs changes it;
		// makeFriends then links the two users before the baby and feed are made.
		owner = TestSupport.logIn(app);
		friend = TestSupport.logIn(app);
		TestSupport.makeFriends(app, owner, friend);
		baby = TestSupport.addBaby(app, "豆豆", "2026-06-01");
		// Two generated pictures in the cache directory become the feed's photos, so the gallery
		// check has two pages and can tap the second one.
		File one = PhoneAlbum.picture(new File(app.getCacheDir(), "one.jpg"));
		File two = PhoneAlbum.picture(new File(app.getCacheDir(), "two.jpg"));
		// The true flag matches the public square posts elsewhere, while friends-only posts pass
		// false; the returned id is what later lookups and intents use.
		String feedId = TestSupport.post(app, baby, text, true, one, two);
		// Ending on the friend means callers act as the friend unless they log in as the owner
		// again.
		TestSupport.logInAs(app, friend);
		return feedId;
	}

	/**
	 * Builds the detail through its own intent factory and waits for the content text, because the
	 * feed is loaded from the server after setup returns; matching the text proves the right feed
	 * arrived.
	 */
	private FeedDetailActivity_ detail(String feedId, String text) {
		FeedDetailActivity_ detail = Robolectric.buildActivity(FeedDetailActivity_.class, FeedDetailActivity.getIntent(app, feedId)).setup().get();
		waitUntil(() -> text.equals(TestSupport.text(detail, R.id.tv_feed_detail_content)));
		return detail;
	}

	/**
	 * Writes the text into the latest dialog, which must be an AlertDialog whose view is an
	 * EditText, taps its positive button and idles the main looper so the click handler has run
	 * before the caller checks anything.
	 */
	private static void comment(FeedDetailActivity_ detail, String text) {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) shadowOf(dialog).getView()).setText(text);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Asks the server for the owner's unread count and reads the message field of the JSON text in
	 * the reply's obj; after a like and a comment it is 2, and opening one message brings it to 1.
	 */
	private int unread() throws Exception {
		return new JSONObject((String) reply(h -> OtherHttp.getAllUnreadMessageCount(app, owner.getId(), h)).obj).getInt("message");
	}

	/**
	 * As the friend, likes, favourites and comments on the detail screen; native graphics let the
	 * gallery really draw the photo for the last check.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aFriendLikesCollectsAndCommentsInTheDetailAndTheGalleryOpensAtTheTappedPhoto() throws Exception {
		String feedId = friendsWithAFeed("豆豆第一次看海");
		FeedDetailActivity_ detail = detail(feedId, "豆豆第一次看海");

		click(detail, R.id.ll_feed_detail_up);
		// The like is shown as the friend's phone in the liker names and the like count becomes 1.
		waitUntil(() -> TestSupport.text(detail, R.id.tv_up_username).contains(friend.getPhone()));
		assertEquals("1", TestSupport.text(detail, R.id.tv_feed_detail_up_count));
		click(detail, R.id.ll_feed_detail_collect);
		waitUntil(() -> detail.feed.isFav());

		click(detail, R.id.ll_feed_detail_comment);
		// An empty comment is refused with a toast and nothing is added, so the comment dialog is
		// opened a second time for the real text.
		comment(detail, "");
		assertEquals("评论不能为空", TestSupport.toast());
		click(detail, R.id.ll_feed_detail_comment);
		comment(detail, "好可爱");
		waitUntil(() -> detail.comments.size() == 1);
		assertEquals("好可爱", detail.comments.get(0).getContent());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_comments).getVisibility());

		((ViewGroup) detail.findViewById(R.id.cgv_detail_photos)).getChildAt(1).performClick();
		// Child 1 of the photo grid is the second photo; the intent its tap starts is used to
		// build the gallery.
		shadowOf(Looper.getMainLooper()).idle();
		Intent tapped = shadowOf(detail).getNextStartedActivity();
		GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, tapped).setup().get();
		ViewPager pager = (ViewPager) gallery.findViewById(R.id.gallery_pager);
		// One page per photo, two in all, and the pager opens on index 1, the photo that was
		// tapped.
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		assertTrue("the server's photo is drawn", TestSupport.showsTheGreenPhoto(gallery));
	}

	/**
	 * The friend's like, favourite and comment go straight through the HTTP calls; the count of 2
	 * shows the favourite does not produce a message.
	 */
	@Test
	public void theOwnerReadsTheMessagesRepliesAndDeletesTheOwnComment() throws Exception {
		String feedId = friendsWithAFeed("豆豆会坐了");
		reply(h -> FeedHttp.upFeed(app, feedId, h));
		reply(h -> FeedHttp.collectFeed(app, feedId, 2, h));
		reply(h -> FeedHttp.sendComment(app, friend.getId(), null, "真棒", feedId, null, null, h));
		TestSupport.logInAs(app, owner);
		assertEquals("a like and a comment", 2, unread());

		FeedMessageActivity messages = Robolectric.buildActivity(FeedMessageActivity.class, FeedMessageActivity.getIntent(app)).setup().get();
		waitUntil(() -> messages.messages.size() == 2);
		((ListView) messages.findViewById(R.id.ptrlv_feed_message)).performItemClick(null, 0, 0);
		// Opening the first message removes it from the list and lowers the unread count by one,
		// and starts the detail with the feed's id in the feedId extra.
		waitUntil(() -> messages.messages.size() == 1);
		assertEquals(1, unread());
		assertEquals(feedId, shadowOf(messages).getNextStartedActivity().getStringExtra("feedId"));

		// The detail starts with only the friend's comment; tapping that row opens the comment
		// dialog, so the reply becomes a second comment.
		FeedDetailActivity_ detail = detail(feedId, "豆豆会坐了");
		waitUntil(() -> detail.comments.size() == 1);
		ListView comments = (ListView) detail.findViewById(R.id.clv_feed_detail_comments);
		comments.performItemClick(null, 0, 0);
		comment(detail, "谢谢");
		waitUntil(() -> detail.comments.size() == 2);

		// The two comments can come back in either order, so the owner's reply is found by its
		// text, then its row is tapped and deleted, leaving only the friend's comment.
		int mine = "谢谢".equals(detail.comments.get(0).getContent()) ? 0 : 1;
		comments.performItemClick(null, mine, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_delete_comment).performClick();
		waitUntil(() -> detail.comments.size() == 1);
		assertEquals("真棒", detail.comments.get(0).getContent());
	}

	/**
	 * The friend adds a second baby and a friends-only feed; movements show both feeds, the later
	 * one first.
	 */
	@Test
	public void theMovementsShowBothFriendsFeeds() throws Exception {
		friendsWithAFeed("豆豆的动态");
		BabyMode mine = TestSupport.addBaby(app, "乐乐", "2025-06-01");
		TestSupport.post(app, mine, "乐乐的动态", false);

		MovementActivity_ movements = Robolectric.buildActivity(MovementActivity_.class, MovementActivity.getIntent(app)).setup().get();
		waitUntil(() -> movements.feeds.size() == 2);
		assertEquals("乐乐的动态", movements.feeds.get(0).getText());
		assertEquals("豆豆的动态", movements.feeds.get(1).getText());
		// The empty-state view stays hidden once the list has feeds.
		assertEquals(View.GONE, movements.findViewById(R.id.ll_no_movement).getVisibility());
	}

	/**
	 * Linear search by feed id returning -1 when absent; the square checks use it both to wait for
	 * a feed and to compare positions, where -1 means the feed is not listed.
	 */
	private static int indexOf(List<FeedMode> feeds, String id) {
		for (int i = 0; i < feeds.size(); i++) {
			if (id.equals(feeds.get(i).getId())) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Two public feeds and one friends-only feed, with only the older public feed liked, once by
	 * each user, so it has two likes and the newer has none.
	 */
	@Test
	public void theSquareShowsPublicFeedsNewestFirstOrHottestFirst() throws Exception {
		String older = friendsWithAFeed("广场上的旧动态");
		TestSupport.logInAs(app, owner);
		String newer = TestSupport.post(app, baby, "广场上的新动态", true);
		TestSupport.post(app, baby, "只给好友看", false);
		reply(h -> FeedHttp.upFeed(app, older, h));
		TestSupport.logInAs(app, friend);
		reply(h -> FeedHttp.upFeed(app, older, h));

		SquareActivity square = Robolectric.buildActivity(SquareActivity.class, SquareActivity.getIntent(app)).setup().get();
		waitUntil(() -> indexOf(square.feeds, older) >= 0);
		// In newest order the newer feed sits above the older one.
		assertTrue(indexOf(square.feeds, newer) < indexOf(square.feeds, older));
		// The friends-only feed was posted last, so it would be first in newest order if the
		// square listed it.
		assertTrue(!"只给好友看".equals(square.feeds.get(0).getText()));
		click(square, R.id.rbtn_hottest);
		// The wait also requires the tag to be HOTTEST and loading finished, otherwise the list
		// could still hold the newest order.
		waitUntil(() -> square.tag == SquareActivity.HOTTEST && indexOf(square.feeds, older) >= 0 && !square.loading);
		// Passes if the older, liked feed ranks above the newer one, or if the newer one is not in
		// the hottest list at all.
		assertTrue(indexOf(square.feeds, older) < indexOf(square.feeds, newer) || indexOf(square.feeds, newer) < 0);
	}

	/**
	 * With nobody logged in after a fresh install, liking a square row opens a dialog whose OK
	 * starts registration, and the feed stays not liked.
	 */
	@Test
	public void loggedOutTheSquaresRowActionsAskToLogIn() throws Exception {
		String feedId = friendsWithAFeed("给大家看看");
		TestSupport.freshInstall();

		SquareActivity square = Robolectric.buildActivity(SquareActivity.class).setup().get();
		waitUntil(() -> indexOf(square.feeds, feedId) >= 0);
		ListView list = (ListView) square.findViewById(R.id.ptrlv_newest_feed);
		// The row is built straight from the adapter at the feed's position, so the feed does not
		// need to be scrolled into view before its like button is clicked.
		list.getAdapter().getView(indexOf(square.feeds, feedId), null, list).findViewById(R.id.ll_movement_up).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(RegisterActivity_.class.getName(), shadowOf(square).getNextStartedActivity().getComponent().getClassName());
		assertTrue(!square.feeds.get(indexOf(square.feeds, feedId)).isUp());
	}

	/**
	 * The friend favourites the feed; the favourites screen groups it into a single month row
	 * holding a grid.
	 */
	@Test
	public void aFavouriteIsListedOpensTheFeedAndCanBeCancelled() throws Exception {
		String feedId = friendsWithAFeed("收藏这一刻");
		reply(h -> FeedHttp.collectFeed(app, feedId, 2, h));

		FavActivity favs = Robolectric.buildActivity(FavActivity.class, FavActivity.getIntent(app, friend.getId())).setup().get();
		ListView months = (ListView) favs.findViewById(R.id.plv_fav);
		waitUntil(() -> months.getAdapter().getCount() == 1);
		// The month's grid is taken from a row view built by the adapter; item 0 is the only
		// favourite.
		GridView month = (GridView) months.getAdapter().getView(0, null, months).findViewById(R.id.cgv_fav);
		month.performItemClick(null, 0, 0);
		assertEquals(feedId, shadowOf(favs).getNextStartedActivity().getStringExtra("feedId"));

		// The long press is sent through the grid's listener directly, and the confirm dialog's
		// positive button cancels the favourite.
		month.getOnItemLongClickListener().onItemLongClick(month, null, 0, 0);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// With no favourites left the warm view shows and the month list has no rows.
		waitUntil(() -> favs.findViewById(R.id.ll_warm).getVisibility() == View.VISIBLE);
		assertEquals(0, months.getAdapter().getCount());
	}

	/**
	 * A movements screen opened as the friend must lose the feed once the owner deletes it in the
	 * detail.
	 */
	@Test
	public void aFeedDeletedInTheDetailIsGoneFromTheListsAndTheServer() throws Exception {
		String feedId = friendsWithAFeed("要删掉的动态");
		MovementActivity_ movements = Robolectric.buildActivity(MovementActivity_.class).setup().get();
		waitUntil(() -> movements.feeds.size() == 1);
		TestSupport.logInAs(app, owner);

		FeedDetailActivity_ detail = detail(feedId, "要删掉的动态");
		// The delete entry is visible because the owner, who posted the feed, is logged in.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_feed_detail_delete).getVisibility());
		click(detail, R.id.tv_feed_detail_delete);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		waitUntil(detail::isFinishing);
		// Fetching the deleted feed by id now ends with RESPOND_FAIL as the reply's what.
		assertEquals(com.rallezo.perfectbaby.utils.Constant.RESPOND_FAIL, reply(h -> FeedHttp.getFeedByFeedId(app, feedId, h)).what);

		TestSupport.logInAs(app, friend);
		// The movements screen built before the delete is polled until its list is empty.
		waitUntil(() -> movements.feeds.isEmpty());
	}
}
