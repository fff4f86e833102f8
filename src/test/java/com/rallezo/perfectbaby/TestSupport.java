package com.rallezo.perfectbaby;

import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.rallezo.perfectbaby.db.BabyModeDB_;
import com.rallezo.perfectbaby.db.DatabaseHelper;
import com.rallezo.perfectbaby.db.UserModeDB_;
import com.rallezo.perfectbaby.http.BabyHttp;
import com.rallezo.perfectbaby.http.NetHandler;
import com.rallezo.perfectbaby.http.UserHttp;
import com.rallezo.perfectbaby.mode.BabyMode;
import com.rallezo.perfectbaby.mode.UserMode;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Shared test helpers. */
public class TestSupport {

	/** A model as the app gets it: filled by Gson from JSON (single quotes stand for double). */
	public static <T> T json(Class<T> type, String json) {
		return new Gson().fromJson(json.replace('\'', '"'), type);
	}

	/** Ends the process's database, as a new process would find it: the next test starts fresh. */
	public static void releaseDatabase() {
		OpenHelperManager.getHelper(RuntimeEnvironment.getApplication(), DatabaseHelper.class).close();
		OpenHelperManager.setHelper(null);
	}

	/** The app's database gone, as after a new install. */
	public static void freshInstall() {
		releaseDatabase();
		RuntimeEnvironment.getApplication().deleteDatabase("perfectbaby.db");
	}

	/** The home screen, started and settled. */
	public static HomeActivity_ home() {
		HomeActivity_ home = org.robolectric.Robolectric.buildActivity(HomeActivity_.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return home;
	}

	/** Runs the main looper until the condition holds (answers from the server come on it). */
	public static void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/**
	 * Waits until the gallery's shown page has hidden its spinner, then draws the page and tells
	 * whether its centre shows the green of PhoneAlbum's pictures (needs native graphics).
	 */
	public static boolean showsTheGreenPhoto(Activity gallery) {
		ViewPager pager = (ViewPager) gallery.findViewById(R.id.gallery_pager);
		shadowOf(Looper.getMainLooper()).idle();
		View shown = null;
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
				shown = pager.getChildAt(i);
			}
		}
		View page = shown;
		waitUntil(() -> page.findViewById(R.id.progressBar1).getVisibility() == View.GONE);
		// Ion fades a photo in over 200 ms of the main looper's clock from its first draw, and the
		// photo's view keeps what it drew in its drawing cache: draw, let the fade run, then draw
		// the next frame.
		drawn(page);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
		page.findViewById(R.id.iv_photo).invalidate();
		Bitmap bitmap = drawn(page);
		int centre = bitmap.getPixel(page.getWidth() / 2, page.getHeight() / 2);
		return Color.green(centre) > 200 && Color.red(centre) < 60 && Color.blue(centre) < 60;
	}

	/**
	 * Draws the list at its top and its first row alone, and tells whether the list shows that
	 * row's top line as it is (but for the scroll bar), with no pinned header over it (needs
	 * native graphics).
	 */
	public static boolean firstRowUncovered(ListView list) {
		shadowOf(Looper.getMainLooper()).idle();
		View row = list.getChildAt(0);
		Bitmap shown = drawn(list);
		Bitmap alone = drawn(row);
		for (int x = 0; x < row.getWidth() - list.getVerticalScrollbarWidth(); x++) {
			if (shown.getPixel(row.getLeft() + x, row.getTop() + 10) != alone.getPixel(x, 10)) {
				return false;
			}
		}
		return true;
	}

	/** The view drawn at its laid-out size (real pixels with native graphics). */
	public static Bitmap drawn(View view) {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/** A caller's Handler that keeps every message it gets. */
	public static class Replies extends Handler {
		public final List<Message> messages = new ArrayList<Message>();

		public Replies() {
			super(Looper.getMainLooper());
		}

		@Override
		public void handleMessage(Message msg) {
			messages.add(Message.obtain(msg));
		}

		public Message first() {
			waitUntil(() -> !messages.isEmpty());
			return messages.get(0);
		}
	}

	public interface Call {
		void to(Handler handler);
	}

	/** Makes the call and gives the first message it answers with. */
	public static Message reply(Call call) {
		Replies replies = new Replies();
		call.to(replies);
		return replies.first();
	}

	/** A GET straight to the server stand-in, such as its outbox of sent SMS and e-mail. */
	public static String server(String path) throws Exception {
		InputStream in = new URL(NetHandler.SERVER + path).openStream();
		String text = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		in.close();
		return text;
	}

	/** A phone number no test has used yet. */
	public static String newPhone() {
		return "139" + String.format("%08d", (System.nanoTime() / 1000) % 100000000);
	}

	/** Registers the phone at the server with password 123456 and the code texted to it. */
	public static Message register(Context c, String phone) {
		reply(h -> UserHttp.getPhoneVerify(c, phone, "zh", h));
		try {
			String code = smsCode(phone);
			return reply(h -> UserHttp.createLoginUser(c, phone, "123456", code, h));
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** A new user registered and logged in at the server, saved as the app's logged-in user. */
	public static UserMode logIn(Context c) {
		String phone = newPhone();
		register(c, phone);
		reply(h -> UserHttp.Login(c, phone, "123456", h));
		return saveLoggedIn(c, (UserMode) reply(h -> UserHttp.getLoginUserInfo(c, h)).obj);
	}

	/** The user saved as the app's last logged-in user, as a log in does. */
	private static UserMode saveLoggedIn(Context c, UserMode user) {
		user.setLogin(true);
		user.setLastLoginTime(System.currentTimeMillis());
		UserModeDB_.getInstance_(c).insertOrUpdata(user);
		return user;
	}

	/** A baby of the logged-in user, at the server and in the database. */
	public static BabyMode addBaby(Context c, String name, String birthday) {
		BabyMode baby = new Gson().fromJson((String) reply(h -> BabyHttp.addBaby(c, name, birthday, 1, 2, null, h)).obj, BabyMode.class);
		BabyModeDB_.getInstance_(c).insertOrUpdata(baby);
		return baby;
	}

	/** The last SMS or e-mail that the server sent to this address. */
	public static String sent(String to) throws Exception {
		JSONArray outbox = new JSONArray(server("/outbox"));
		for (int i = outbox.length() - 1; i >= 0; i--) {
			JSONObject item = outbox.getJSONObject(i);
			if (to.equals(item.getString("to"))) {
				return item.getString("text");
			}
		}
		return null;
	}

	/** Waits for the SMS code sent to the phone. */
	public static String smsCode(String phone) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		String text;
		while ((text = sent(phone)) == null && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
		}
		return text.replaceAll("[^0-9]", "");
	}

	/** Types into a view of the screen, as a user does. */
	public static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps a view of the screen and lets the screen answer. */
	public static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static String toast() {
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowToast.getTextOfLatestToast();
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Runs the screen that the caller started for a result. */
	public static <T extends Activity> T answer(Activity caller, Class<T> screen) {
		org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
		org.junit.Assert.assertEquals(screen.getName(), started.intent.getComponent().getClassName());
		return org.robolectric.Robolectric.buildActivity(screen, started.intent).setup().get();
	}

	/** Hands the closed screen's result back to its caller, as Android does. */
	public static void back(Activity caller, Activity screen) {
		org.junit.Assert.assertTrue(screen.isFinishing());
		shadowOf(caller).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Logs in again as a user made by logIn, now the app's logged-in user. */
	public static UserMode logInAs(Context c, UserMode user) {
		reply(h -> UserHttp.Login(c, user.getPhone(), "123456", h));
		return saveLoggedIn(c, user);
	}

	/** b asks a to be friends and a confirms; a is logged in afterwards. */
	public static void makeFriends(Context c, UserMode a, UserMode b) {
		logInAs(c, b);
		reply(h -> com.rallezo.perfectbaby.http.OtherHttp.sendAddFriendRequest(c, a.getId(), "你好", h));
		logInAs(c, a);
		reply(h -> com.rallezo.perfectbaby.http.FriendsHttp.confirmAddFriend(c, a.getId(), b.getId(), h));
	}

	/** A feed of the logged-in user's baby, with these uploaded photos; gives its id. */
	public static String post(Context c, BabyMode baby, String text, boolean square, java.io.File... photos) throws Exception {
		List<String> urls = new ArrayList<String>();
		for (java.io.File photo : photos) {
			urls.add((String) reply(h -> com.rallezo.perfectbaby.http.FileHttp.uploadSourceFile(c, photo.getPath(), 2, h)).obj);
		}
		reply(h -> com.rallezo.perfectbaby.http.FeedHttp.sendFeed(c, photos.length > 0 ? 2 : 16, text, baby.getId(), "不显示当前位置", true, urls,
				System.currentTimeMillis(), square, 0, h));
		JSONArray feeds = new JSONArray((String) reply(h -> com.rallezo.perfectbaby.http.FeedHttp.getFeedsByBabyId(c, baby.getId(),
				UserModeDB_.getInstance_(c).getLastLoginUser().getId(), 0, 10, h)).obj);
		return feeds.getJSONObject(0).getString("id");
	}
}
