/*
 * Exercises the timeline adapters on a bare Activity and a PinnedHeaderListView. feeds() supplies
 * a card slot with tag "0" followed by dated feeds, and each adapter is given Replies as its
 * handler. click taps a view, idles the main looper, and returns the what of the last message
 * received. One test covers the owner's timeline: the card, date headers, photo grid, row
 * messages, gallery intent, pinned header and sections. The other covers a visitor's view, the
 * empty prompt, voice lengths and a square feed.
 */
package com.rallezo.perfectbaby.adapter;

import static com.rallezo.perfectbaby.TestSupport.json;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rallezo.perfectbaby.GalleryActivity;
import com.rallezo.perfectbaby.R;
import com.rallezo.perfectbaby.TestSupport.Replies;
import com.rallezo.perfectbaby.mode.BabyMode;
import com.rallezo.perfectbaby.mode.FeedMode;
import com.rallezo.perfectbaby.view.NineGridlayout;
import com.rallezo.perfectbaby.view.PinnedHeaderListView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The timeline adapters draw the baby card, dated sections and feeds, and report row taps. */
@RunWith(RobolectricTestRunner.class)
public class FeedAdaptersTest {
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private final Replies replies = new Replies();
	private final BabyMode baby = json(BabyMode.class, "{'id':'b','name':'豆豆','birthday':'2026-01-01'}");
	private final PinnedHeaderListView list = new PinnedHeaderListView(activity, Robolectric.buildAttributeSet().build());

	/**
	 * Row 0 is the card slot; f1 and f2 share a date and f3 has its own, so headers can be
	 * checked. The items go into an ArrayList so a feed can be added through the adapter later.
	 */
	private BabyFeedsModeArrayAdpter feeds() {
		List<FeedMode> items = new ArrayList<FeedMode>(Arrays.asList(
				json(FeedMode.class, "{'id':'head','tag':'0'}"),
				json(FeedMode.class, "{'id':'f1','tag':'2026-12-17','baby':'b','type':2,'up':true,'upCount':1,'text':'四张照片',"
						+ "'urlsjson':'[\\'http://x/1.jpg\\',\\'http://x/2.jpg\\',\\'http://x/3.jpg\\',\\'http://x/4.jpg\\']'}"),
				json(FeedMode.class, "{'id':'f2','tag':'2026-12-17','baby':'b','type':16,'text':'会翻身了'}"),
				json(FeedMode.class, "{'id':'f3','tag':'2026-12-01','baby':'b','type':16,'text':'满月','location':'不显示'}")));
		return new BabyFeedsModeArrayAdpter(activity, items);
	}

	private View row(android.widget.ListAdapter adapter, int position) {
		return adapter.getView(position, null, (ViewGroup) list);
	}

	private int click(View row, int id) {
		row.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The message is read after idling because taps reach Replies through the looper, and at
		// least one message must have arrived.
		return replies.messages.get(replies.messages.size() - 1).what;
	}

	@Test
	public void ownTimelineShowsTheBabyCardSectionsAndSendsRowActions() {
		BabyFeedsModeArrayAdpter linked = feeds();
		BabyFeedModeAdapter adapter = new BabyFeedModeAdapter(activity, LayoutInflater.from(activity), linked, "me", 1f, baby, 1080, replies);
		list.setAdapter(adapter);
		View header = LayoutInflater.from(activity).inflate(R.layout.lv_pinned_baby_feeds_head, list, false);
		list.setPinnedHeaderView(header);

		assertEquals("豆豆", ((TextView) row(adapter, 0).findViewById(R.id.tv_baby_name)).getText().toString());
		View photos = row(adapter, 1);
		// Only the first feed of a date shows the date header, and f2 shares f1's date so it hides
		// it.
		assertEquals(View.VISIBLE, photos.findViewById(R.id.ll_list_head).getVisibility());
		assertEquals("2026-12-17", ((TextView) photos.findViewById(R.id.babby_moment)).getText().toString());
		assertEquals(4, ((NineGridlayout) photos.findViewById(R.id.cgv_baby_photos)).getChildCount());
		assertEquals(View.GONE, row(adapter, 2).findViewById(R.id.ll_list_head).getVisibility());
		// f3 has a location value, yet its location area is INVISIBLE rather than GONE.
		assertEquals(View.INVISIBLE, row(adapter, 3).findViewById(R.id.ll_baby_feed_location).getVisibility());

		// f1 is already liked and sends 8, while f2 is not and sends 7. Delete sends 105 with the
		// feed id as obj, and the card's head icon sends 98.
		assertEquals(8, click(photos, R.id.ll_feed_up));
		assertEquals(7, click(row(adapter, 2), R.id.ll_feed_up));
		assertEquals(105, click(photos, R.id.tv_feed_delete));
		assertEquals("f1", replies.messages.get(replies.messages.size() - 1).obj);
		assertEquals(98, click(row(adapter, 0), R.id.iv_baby_head_icon));

		((NineGridlayout) photos.findViewById(R.id.cgv_baby_photos)).getChildAt(2).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Tapping the third picture of the grid starts GalleryActivity at position 2.
		Intent gallery = shadowOf(activity).getNextStartedActivity();
		assertEquals(GalleryActivity.class.getName(), gallery.getComponent().getClassName());
		assertEquals(2, gallery.getIntExtra("position", -1));

		// Position 2 is the last row before a new date starts and reports state 2, while position
		// 1 reports 1. Configuring the header at position 2 writes that row's date.
		adapter.configurePinnedHeader(header, 2, 255);
		assertEquals("2026-12-17", ((TextView) header.findViewById(R.id.babby_moment)).getText().toString());
		assertEquals(2, adapter.getPinnedHeaderState(2));
		assertEquals(1, adapter.getPinnedHeaderState(1));

		// Adding a feed with a new date extends the sections, with the card's "0" included, and
		// section 3 starts at position 4, the new row.
		linked.add(json(FeedMode.class, "{'id':'f4','tag':'2026-11-20','baby':'b','type':16,'text':'第一次笑'}"));
		assertEquals(Arrays.asList("0", "2026-12-17", "2026-12-01", "2026-11-20"), Arrays.asList(adapter.getSections()));
		assertEquals(4, adapter.getPositionForSection(3));
	}

	@Test
	public void visitorsCollectAndTheOwnerIsAskedToRecordWhenThereIsNoFeed() {
		// The owner id differs from the viewer's, so the row offers collect, which sends 9, and
		// hides delete.
		PersonalBabyFeedModeAdapter visitor = new PersonalBabyFeedModeAdapter(activity, LayoutInflater.from(activity), feeds(), "owner", 1f, baby, "me", 1080, replies);
		View feed = row(visitor, 2);
		assertEquals(View.VISIBLE, feed.findViewById(R.id.ll_feed_collect).getVisibility());
		assertEquals(View.GONE, feed.findViewById(R.id.tv_feed_delete).getVisibility());
		assertEquals(9, click(feed, R.id.ll_feed_collect));

		// A card slot and a second tag "0" item make an empty timeline. When the owner is the
		// viewer, row 1 shows a prompt whose tap sends 149.
		List<FeedMode> empty = new ArrayList<FeedMode>(Arrays.asList(json(FeedMode.class, "{'tag':'0'}"), json(FeedMode.class, "{'tag':'0'}")));
		PersonalBabyFeedModeAdapter owner = new PersonalBabyFeedModeAdapter(activity, LayoutInflater.from(activity),
				new BabyFeedsModeArrayAdpter(activity, empty), "me", 1f, baby, "me", 1080, replies);
		View prompt = row(owner, 1);
		assertNotNull(((TextView) prompt.findViewById(R.id.tv_no_feed_alert)).getText());
		assertEquals(149, click(prompt, R.id.tv_no_feed_alert));

		// Registers a 4500 ms length with 100 ms preparation for the first voice url, which has no
		// duration field, while the second feed carries duration 7.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://x/1.amr"), new ShadowMediaPlayer.MediaInfo(4500, 100));
		List<FeedMode> voices = new ArrayList<FeedMode>(Arrays.asList(json(FeedMode.class, "{'id':'head','tag':'0'}"),
				json(FeedMode.class, "{'id':'v1','tag':'2026-12-17','baby':'b','type':8,'urlsjson':'[\\'http://x/1.amr\\']'}"),
				json(FeedMode.class, "{'id':'v2','tag':'2026-12-17','baby':'b','type':8,'duration':7,'urlsjson':'[\\'http://x/2.amr\\']'}")));
		PersonalBabyFeedModeAdapter player = new PersonalBabyFeedModeAdapter(activity, LayoutInflater.from(activity),
				new BabyFeedsModeArrayAdpter(activity, voices), "owner", 1f, baby, "me", 1080, replies);
		View measured = row(player, 1);
		View reused = row(player, 1);
		// The row built for v1 is reused for v2. After a second, the player's 4500 ms shows as 4"
		// on the other row, while the reused row keeps 7".
		assertEquals(reused, player.getView(2, reused, (ViewGroup) list));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("4\"", ((TextView) measured.findViewById(R.id.tv_record_time)).getText().toString());
		assertEquals("a reused row keeps its own feed's length", "7\"", ((TextView) reused.findViewById(R.id.tv_record_time)).getText().toString());

		// A square-form feed from user u, drawn with null for the viewer, still shows its collect
		// area.
		View notOwn = new MovementsAdapter(activity, Arrays.asList(json(FeedMode.class, "{'id':'f9','type':16,'text':'只给好友看','userJson':'{\\'id\\':\\'u\\'}'}")),
				1080, 1f, null, MovementsAdapter.form_square, replies).getView(0, null, (ViewGroup) list);
		assertEquals("a feed that is not public draws for a logged-out visitor", View.VISIBLE, notOwn.findViewById(R.id.ll_movement_collect).getVisibility());
	}
}
