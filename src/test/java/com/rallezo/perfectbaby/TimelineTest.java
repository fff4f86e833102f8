/*
 * Drives the home screen and the screens its add-feed panel opens, under Robolectric, against the
 * test server behind TestSupport. Each test logs in and adds a baby, then opens HomeActivity_. It
 * takes every activity the app starts through answer and returns that activity's result with back.
 * Posted feeds are read from the timeline adapter, where row 0 is the baby's card and row 1 is the
 * newest feed, and uploaded media is looked up under the server's /files/ path. release runs after
 * every test, so the database and the static address in Constant start empty in the next one.
 */
package com.rallezo.perfectbaby;

import static com.rallezo.perfectbaby.TestSupport.answer;
import static com.rallezo.perfectbaby.TestSupport.back;
import static com.rallezo.perfectbaby.TestSupport.click;
import static com.rallezo.perfectbaby.TestSupport.reply;
import static com.rallezo.perfectbaby.TestSupport.toast;
import static com.rallezo.perfectbaby.TestSupport.type;
import static com.rallezo.perfectbaby.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.rallezo.perfectbaby.db.DraftsModeDB_;
import com.rallezo.perfectbaby.function.FeedActions;
import com.rallezo.perfectbaby.http.FeedHttp;
import com.rallezo.perfectbaby.http.UserHttp;
import com.rallezo.perfectbaby.mode.BabyMode;
import com.rallezo.perfectbaby.mode.FeedMode;
import com.rallezo.perfectbaby.mode.UserMode;
import com.rallezo.perfectbaby.utils.Constant;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Posting feeds from the add-feed panel, and the baby's timeline with its row actions. */
@RunWith(RobolectricTestRunner.class)
public class TimelineTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Uses the same yyyy-MM-dd form as a feed's tag, so a feed posted during the test is expected
	 * under this date.
	 */
	private final String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

	@After
	public void release() {
		TestSupport.releaseDatabase();
		// Constant keeps the address statically and the first test sets it, so it is cleared here
		// or later tests would start with a location.
		Constant.setAddress(null);
	}

	/**
	 * Looks the adapter up on each call, so polling through waitUntil sees whatever the list holds
	 * at that moment.
	 */
	private static ListAdapter timeline(Activity home) {
		return ((ListView) home.findViewById(R.id.phlv_babyfeeds)).getAdapter();
	}

	/** The newest feed, once it is at the top of the timeline (row 0 is the baby's card). */
	private static FeedMode top(Activity home, String text) {
		// The count check runs first, so getItem(1) is never asked of a list that holds only the
		// baby's card.
		waitUntil(() -> timeline(home).getCount() > 1 && text.equals(((FeedMode) timeline(home).getItem(1)).getText()));
		return (FeedMode) timeline(home).getItem(1);
	}

	/** A row of the timeline as the list shows it. */
	private static View row(Activity home, int position) {
		ListView list = (ListView) home.findViewById(R.id.phlv_babyfeeds);
		// A null convertView makes the adapter inflate and bind a fresh row for that position, so
		// its buttons carry that feed's listeners without scrolling the list.
		return list.getAdapter().getView(position, null, list);
	}

	/** Posts from the event screen and hands the result back to the home screen. */
	private void send(HomeActivity_ home, EventActivity_ event, String text) {
		type(event, R.id.etv_feed_text, text);
		click(event, R.id.btn_save);
		// Waiting for the event screen to finish makes sure the post has ended before back hands
		// its result to the home screen.
		waitUntil(event::isFinishing);
		back(home, event);
	}

	private static void write(String path) throws Exception {
		FileOutputStream out = new FileOutputStream(path);
		// Any non-empty content will do, because mediaAtServer only checks that the uploaded copy
		// is longer than zero.
		out.write(new byte[] { 1, 2, 3, 4, 5, 6, 7, 8 });
		out.close();
	}

	private static void mediaAtServer(FeedMode feed, int count) throws Exception {
		List<String> urls = FeedActions.urls(feed.getUrlsjson());
		assertEquals(count, urls.size());
		for (String url : urls) {
			// Each url must point into the server's /files/ area, and TestSupport.server is asked
			// for the part from "/files/" on; for example, SERVER + "/files/a.amr" gives
			// "/files/a.amr".
			assertTrue(url, url.startsWith(com.rallezo.perfectbaby.http.NetHandler.SERVER + "/files/"));
			assertTrue(TestSupport.server(url.substring(url.indexOf("/files/"))).length() > 0);
		}
	}

	@Test
	public void textVoiceAndVideoFeedsPostedFromThePanelTopTheTimelineUnderToday() throws Exception {
		TestSupport.logIn(app);
		TestSupport.addBaby(app, "豆豆", "2026-06-01");
		HomeActivity_ home = TestSupport.home();

		click(home, R.id.radio_addfeed);
		click(home, R.id.iv_edit_text_feed);
		EventActivity_ text = answer(home, EventActivity_.class);
		// Saving with no text shows a toast and keeps the screen open.
		click(text, R.id.btn_save);
		assertEquals("写点什么吧~", toast());
		assertEquals("不显示当前位置", TestSupport.text(text, R.id.tv_edit_location));
		// With an address set, the location screen lists it first, and picking row 0 and going
		// back puts it on the feed.
		Constant.setAddress("江苏省南京市玄武区");
		click(text, R.id.ll_edit_feed_location);
		LocationActivity places = answer(text, LocationActivity.class);
		((ListView) places.findViewById(R.id.lv_location)).performItemClick(null, 0, 0);
		back(text, places);
		send(home, text, "豆豆会翻身了");
		FeedMode feed = top(home, "豆豆会翻身了");
		// The feed lands under today's date with the chosen address, and the feeds area of the
		// home screen becomes visible.
		assertEquals(today, feed.getTag());
		assertEquals("江苏省南京市玄武区", feed.getLocation());
		assertEquals(View.VISIBLE, home.findViewById(R.id.ll_baby_feeds).getVisibility());

		click(home, R.id.radio_addfeed);
		click(home, R.id.iv_edit_voice_feed);
		EventActivity_ voice = answer(home, EventActivity_.class);
		click(voice, R.id.btn_save);
		assertEquals("请先录一段声音", toast());
		// The first tap starts recording and the second stops it, and the bytes written to
		// voicePath give the recording a non-empty file to upload.
		click(voice, R.id.ibtn_voice_state);
		write(voice.voicePath);
		// 3100 ms of looper time drives the recording timer, which shows whole seconds, hence 3".
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
		assertEquals("3\"", TestSupport.text(voice, R.id.tv_voice_time));
		click(voice, R.id.ibtn_voice_state);
		assertEquals("录音完成", TestSupport.text(voice, R.id.tv_record_state));
		send(home, voice, "豆豆在唱歌");
		mediaAtServer(top(home, "豆豆在唱歌"), 1);
		assertEquals(Constant.EVENT_VOICE, top(home, "豆豆在唱歌").getType());

		click(home, R.id.radio_addfeed);
		click(home, R.id.iv_edit_video_feed);
		VideoRecordingActivity recording = answer(home, VideoRecordingActivity.class);
		// Between the two taps on recordBtn, the file named by recordingManager.fileName gets
		// content, and after the stop the record-again button appears.
		click(recording, R.id.recordBtn);
		write(recording.recordingManager.fileName);
		click(recording, R.id.recordBtn);
		assertEquals(View.VISIBLE, recording.findViewById(R.id.btn_recording_again).getVisibility());
		// Pressing btn_recording_cancle and going back leads on to the event screen with the video
		// area shown.
		click(recording, R.id.btn_recording_cancle);
		back(home, recording);
		EventActivity_ video = answer(home, EventActivity_.class);
		assertEquals(View.VISIBLE, video.findViewById(R.id.rl_video).getVisibility());
		send(home, video, "豆豆学走路");
		FeedMode posted = top(home, "豆豆学走路");
		assertEquals(Constant.EVENT_VIDEO, posted.getType());
		mediaAtServer(posted, 1);
		assertEquals(today, posted.getTag());
	}

	/**
	 * Native graphics mode means pictures are actually decoded and drawn for the preview check.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void photosFromTheCameraAndTheAlbumArePostedTogether() throws Exception {
		TestSupport.logIn(app);
		TestSupport.addBaby(app, "豆豆", "2026-06-01");
		// The album picture exists before the home screen opens.
		File inAlbum = PhoneAlbum.add("Camera", "beach.jpg");
		HomeActivity_ home = TestSupport.home();

		click(home, R.id.radio_addfeed);
		click(home, R.id.iv_edit_camera_feed);
		UseCameraActivity camera = answer(home, UseCameraActivity.class);
		// The camera screen asks for a capture result, and a picture is written at camera.photo
		// before RESULT_OK is delivered with no data intent.
		Intent capture = shadowOf(camera).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		PhoneAlbum.picture(camera.photo);
		shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, null);
		back(home, camera);
		EventActivity_ event = answer(home, EventActivity_.class);
		GridView photos = (GridView) event.findViewById(R.id.cgv_edit_feed_photo);
		// There are two cells: the camera photo, and at position 1 the cell tapped next to add
		// more.
		assertEquals(2, photos.getAdapter().getCount());

		// Position 1 opens a chooser dialog whose item 1 leads to the phone's albums, and idling
		// after each tap runs the posted work.
		photos.performItemClick(null, 1, 0);
		shadowOf(Looper.getMainLooper()).idle();
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 0);
		shadowOf(Looper.getMainLooper()).idle();
		GralleryListActivity album = answer(event, GralleryListActivity.class);
		ListView albums = (ListView) album.findViewById(R.id.lv_phone_grallery);
		albums.performItemClick(null, 0, 0);
		ListView days = (ListView) album.findViewById(R.id.plv_photos);
		GridView day = (GridView) days.getAdapter().getView(0, null, days).findViewById(R.id.cgv_fav);
		day.performItemClick(null, 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		// The preview is built from the intent the album screen started, since Robolectric records
		// started activities without launching them.
		GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, shadowOf(album).getNextStartedActivity()).setup().get();
		assertTrue("the album's picture is drawn", TestSupport.showsTheGreenPhoto(gallery));
		// Ticking the photo's box chooses it, and the counter shows 1.
		day.getAdapter().getView(0, null, day).findViewById(R.id.cb_choiceitem).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("1", TestSupport.text(album, R.id.tv_choice_photo_count));
		click(album, R.id.btn_choice_photo_finish);
		back(event, album);
		// The chosen album photo is inserted at position 1, after the camera photo, which makes
		// three cells.
		assertEquals(3, photos.getAdapter().getCount());
		assertEquals(inAlbum.getPath(), photos.getAdapter().getItem(1));

		send(home, event, "海边");
		FeedMode feed = top(home, "海边");
		assertEquals(Constant.EVENT_PHOTO, feed.getType());
		// Both the camera photo and the album photo reach the server.
		mediaAtServer(feed, 2);
	}

	@Test
	public void aPostTheServerRefusesIsKeptAsADraft() {
		UserMode user = TestSupport.logIn(app);
		TestSupport.addBaby(app, "豆豆", "2026-06-01");
		HomeActivity_ home = TestSupport.home();
		// Logging out at the server while the app keeps its session makes the next post fail.
		reply(h -> UserHttp.Logout(app, h));

		click(home, R.id.radio_addfeed);
		click(home, R.id.iv_edit_text_feed);
		EventActivity_ event = answer(home, EventActivity_.class);
		type(event, R.id.etv_feed_text, "没有网也要记下来");
		click(event, R.id.btn_save);
		// On a refused post, the toast ends with the drafts text, the screen stays open, and the
		// text is stored as the user's first draft.
		waitUntil(() -> toast() != null && toast().endsWith("已保存到草稿箱"));
		assertTrue(!event.isFinishing());
		assertEquals("没有网也要记下来", DraftsModeDB_.getInstance_(app).getAllDraftsList(user.getId()).get(0).getText());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void theRowsLikeUnlikeShareOpenTheDetailDeleteAndLoadTheNextPage() throws Exception {
		TestSupport.logIn(app);
		BabyMode baby = TestSupport.addBaby(app, "豆豆", "2026-06-01");
		// Eleven type 16 feeds are posted one by one, each stamped with the current time. text is
		// a fresh local on each pass, so the lambda can capture it.
		for (int i = 1; i <= 11; i++) {
			String text = "第" + i + "条";
			reply(h -> FeedHttp.sendFeed(app, 16, text, baby.getId(), "不显示当前位置", true, null, System.currentTimeMillis(), false, 0, h));
		}
		HomeActivity_ home = TestSupport.home();
		FeedMode feed = top(home, "第11条");
		ListView list = (ListView) home.findViewById(R.id.phlv_babyfeeds);
		assertTrue("no header over the baby's card", TestSupport.firstRowUncovered(list));
		// Scrolls by one list height at a time, at most 30 times, until the last row is visible,
		// so the list can load older feeds.
		for (int i = 0; i < 30 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
			list.scrollListBy(list.getHeight());
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The oldest feed, built with i = 1, is expected one row before the end of the list.
		waitUntil(() -> "第1条".equals(((FeedMode) timeline(home).getItem(timeline(home).getCount() - 2)).getText()));

		// Tapping up on row 1 likes the feed and shows a count of 1, and a second tap takes the
		// like back.
		row(home, 1).findViewById(R.id.ll_feed_up).performClick();
		waitUntil(() -> top(home, "第11条").isUp());
		assertEquals("1", ((android.widget.TextView) row(home, 1).findViewById(R.id.tv_baby_feed_up_count)).getText().toString());
		row(home, 1).findViewById(R.id.ll_feed_up).performClick();
		waitUntil(() -> !top(home, "第11条").isUp());

		// The share button opens a ShareDialog.
		row(home, 1).findViewById(R.id.ll_feed_share).performClick();
		waitUntil(() -> ShadowDialog.getLatestDialog() instanceof com.rallezo.perfectbaby.view.ShareDialog);

		// The comment button opens the detail screen with the feed's id as the "feedId" extra.
		row(home, 1).findViewById(R.id.ll_feed_comment).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(feed.getId(), shadowOf(home).getNextStartedActivity().getStringExtra("feedId"));

		// Delete asks for confirmation. After btn_ok, the next feed moves to the top, and the
		// server answers RESPOND_FAIL when asked for the deleted id.
		row(home, 1).findViewById(R.id.tv_feed_delete).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		top(home, "第10条");
		assertEquals(Constant.RESPOND_FAIL, reply(h -> FeedHttp.getFeedByFeedId(app, feed.getId(), h)).what);
	}
}
