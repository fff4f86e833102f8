package com.rallezo.perfectbaby.http;

import static com.rallezo.perfectbaby.TestSupport.newPhone;
import static com.rallezo.perfectbaby.TestSupport.reply;
import static com.rallezo.perfectbaby.TestSupport.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Message;

import com.rallezo.perfectbaby.TestSupport;
import com.rallezo.perfectbaby.mode.UserMode;
import com.rallezo.perfectbaby.utils.Constant;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Every *Http call against the backend stand-in, in the flows the app runs them in. */
@RunWith(RobolectricTestRunner.class)
public class HttpTest {
	private final Context c = RuntimeEnvironment.getApplication();

	private static void ok(Message m, int arg1) {
		assertEquals("" + m.obj, Constant.RESPOND_SUCCESSFUL, m.what);
		assertEquals(arg1, m.arg1);
	}

	private static void fail(Message m, int arg1, Object text) {
		assertEquals(Constant.RESPOND_FAIL, m.what);
		assertEquals(arg1, m.arg1);
		assertEquals(text, m.obj);
	}

	/** Registers a new phone and logs in with it; gives the user's id. */
	private String newUser(String phone) {
		ok(TestSupport.register(c, phone), 54);
		return login(phone, "123456");
	}

	private String login(String phone, String password) {
		Message m = reply(h -> UserHttp.Login(c, phone, password, h));
		ok(m, 1);
		return (String) m.obj;
	}

	@Test
	public void registerLogInProfileAndLogOut() {
		String phone = newPhone();
		Message m = reply(h -> UserHttp.checkPhoneIsRegister(c, phone, h));
		ok(m, 57);
		assertEquals(true, m.obj);
		fail(reply(h -> UserHttp.createLoginUser(c, phone, "123456", "12345", h)), 54, "出现异常，请稍后再试");
		String uid = newUser(phone);
		assertEquals(false, reply(h -> UserHttp.checkPhoneIsRegister(c, phone, h)).obj);
		fail(reply(h -> UserHttp.Login(c, phone, "wrong1", h)), 1, "账号或密码不正确");

		login(phone, "123456");
		m = reply(h -> UserHttp.getLoginUserInfo(c, h));
		ok(m, 41);
		assertEquals(phone, ((UserMode) m.obj).getPhone());
		assertEquals(uid, ((UserMode) m.obj).getId());
		m = reply(h -> UserHttp.resetUserInfo(c, "昵称" + phone, 0, UserHttp.EDIT_NICKNAME, uid, h));
		ok(m, 32);
		assertEquals("昵称" + phone, ((UserMode) m.obj).getNickname());
		assertEquals(1, ((UserMode) reply(h -> UserHttp.resetUserInfo(c, null, 1, UserHttp.EDIT_SEX, uid, h)).obj).getGender());
		assertEquals(phone, ((UserMode) reply(h -> UserHttp.getLoginUserinfoByOther(c, uid, h)).obj).getPhone());

		String other = newPhone();
		String otherId = newUser(other);
		fail(reply(h -> UserHttp.resetUserInfo(c, "昵称" + phone, 0, UserHttp.EDIT_NICKNAME, otherId, h)), 32, "亲，该昵称已存在，换一个吧~~");
		fail(reply(h -> UserHttp.rebindingPhone(c, otherId, phone, h)), 25, "该手机号已被绑定");

		assertEquals(40, reply(h -> UserHttp.Logout(c, h)).arg1);
		fail(reply(h -> UserHttp.getLoginUserInfo(c, h)), 41, "系统异常，请稍后再试");

		m = reply(h -> UserHttp.LoginByOther(c, "weibo-" + phone, "token", "SinaWeibo", h));
		ok(m, 49);
		String oauthId = (String) m.obj;
		assertEquals(oauthId, reply(h -> UserHttp.LoginByOther(c, "weibo-" + phone, "token", "SinaWeibo", h)).obj);
		ok(reply(h -> UserHttp.getLoginUserInfo(c, h)), 41);
	}

	@Test
	public void passwordResetByPhoneAndByEmail() throws Exception {
		String phone = newPhone();
		String uid = newUser(phone);
		ok(reply(h -> UserHttp.getPhoneVerify(c, phone, "zh", h)), 53);
		String code = TestSupport.smsCode(phone);
		String wrong = "00000".equals(code) ? "11111" : "00000";
		fail(reply(h -> UserHttp.resetPassword(c, phone, "654321", wrong, h)), 24, "出现异常，请稍后再试");
		ok(reply(h -> UserHttp.resetPassword(c, phone, "654321", code, h)), 24);
		fail(reply(h -> UserHttp.resetPassword(c, phone, "abcdef", code, h)), 24, "出现异常，请稍后再试");
		fail(reply(h -> UserHttp.Login(c, phone, "123456", h)), 1, "账号或密码不正确");
		login(phone, "654321");

		String email = phone + "@example.com";
		assertEquals(71, reply(h -> UserHttp.getBindEmailConfirm(c, uid, h)).arg2);
		ok(reply(h -> UserHttp.bindEmail(c, email, uid, "小明", h)), 66);
		Message m = reply(h -> UserHttp.getBindEmailConfirm(c, uid, h));
		assertEquals(70, m.arg2);
		assertEquals(email, m.obj);
		fail(reply(h -> UserHttp.resetPasswordByEmail(c, email, h)), 261, "该邮箱未绑定养啦账户");
		fail(reply(h -> UserHttp.resetPasswordByEmail(c, "no-address", h)), 261, "发送失败");
		Matcher link = Pattern.compile("(/confirmemail\\?token=\\w+)").matcher(server("/outbox"));
		String last = null;
		while (link.find()) {
			last = link.group(1);
		}
		server(last);
		assertEquals(69, reply(h -> UserHttp.getBindEmailConfirm(c, uid, h)).arg2);
		ok(reply(h -> UserHttp.resetPasswordByEmail(c, email, h)), 261);
	}

	@Test
	public void withoutNetworkTheCallerGetsTheReadableText() {
		ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		fail(reply(h -> UserHttp.Login(c, newPhone(), "123456", h)), 1, "网络连接不可用，请检查网络设置");
		fail(reply(h -> UserHttp.checkPhoneIsRegister(c, newPhone(), h)), 57, false);
		fail(reply(h -> FeedHttp.getSquareList(c, 1, 0, h)), 256, "加载失败，请稍后再试");
		fail(reply(h -> UserHttp.getPhoneVerify(c, newPhone(), "zh", h)), 53, "发送失败，请稍后再试");
		fail(reply(h -> UserHttp.getBindEmailConfirm(c, "u", h)), 68, "系统异常，请稍后再试");
		fail(reply(h -> UserHttp.resetPasswordByEmail(c, "a@example.com", h)), 261, "发送失败");
		fail(reply(h -> FriendsHttp.checkRelation(c, "a", "b", h)), 136, "系统异常，请稍后再试");
		fail(reply(h -> FriendsHttp.DeleteFriend(c, "a", "b", h)), Constant.DELETE_FRIEND, "好友删除失败，请稍后再试");
		fail(reply(h -> OtherHttp.getAllUnreadMessageCount(c, "u", h)), 146, "系统异常，请稍后再试");
	}

	@Test
	public void babiesFeedsCommentsLikesFavouritesAndFeedMessages() throws Exception {
		String ownerPhone = newPhone();
		String owner = newUser(ownerPhone);
		Message m = reply(h -> BabyHttp.addBaby(c, "豆豆", "2026-06-01", 1, 2, null, h));
		ok(m, 3);
		String baby = new JSONObject((String) m.obj).getString("id");
		ok(reply(h -> BabyHttp.modifyBabyInfo(c, baby, "豆豆", "2026-06-02", 2, null, h)), 99);
		m = reply(h -> BabyHttp.getUsersBaby(c, owner, h));
		ok(m, 48);
		assertEquals("2026-06-02", new JSONArray((String) m.obj).getJSONObject(0).getString("birthday"));

		File photo = File.createTempFile("photo", ".jpg");
		FileOutputStream out = new FileOutputStream(photo);
		out.write(new byte[] { 1, 2, 3, 4 });
		out.close();
		m = reply(h -> FileHttp.uploadSourceFile(c, photo.getPath(), 2, h));
		ok(m, 21);
		String url = (String) m.obj;
		assertTrue(url.endsWith(".jpg"));
		assertEquals("\u0001\u0002\u0003\u0004", server(url.substring(NetHandler.SERVER.length())));

		ok(reply(h -> FeedHttp.sendFeed(c, 2, "第一张照片", baby, "南京", true, Collections.singletonList(url), 1000, true, 0, h)), 18);
		fail(reply(h -> FeedHttp.sendFeed(c, 16, "没有宝宝", "nobaby", "不显示当前位置", true, null, 1000, false, 0, h)), 17, null);
		m = reply(h -> FeedHttp.getFeedsByBabyId(c, baby, owner, 0, 10, h));
		ok(m, 5);
		assertEquals(5, m.arg2);
		JSONObject feed = new JSONArray((String) m.obj).getJSONObject(0);
		String feedId = feed.getString("id");
		assertEquals(url, feed.getJSONArray("urls").getString(0));
		assertEquals(owner, feed.getJSONObject("user").getString("id"));

		String fan = newUser(newPhone());
		m = reply(h -> FeedHttp.upFeed(c, feedId, h));
		ok(m, 7);
		String likeId = new JSONObject((String) m.obj).getString("id");
		fail(reply(h -> FeedHttp.upFeed(c, feedId, h)), 7, "已赞");
		ok(reply(h -> FeedHttp.sendComment(c, fan, "粉丝", "真可爱", feedId, null, null, h)), 6);
		m = reply(h -> FeedHttp.collectFeed(c, feedId, 2, h));
		ok(m, 9);
		String favId = new JSONObject((String) m.obj).getString("id");
		fail(reply(h -> FeedHttp.collectFeed(c, feedId, 2, h)), 9, "已收藏");
		m = reply(h -> FeedHttp.getFavFeedList(c, fan, 0, 10, h));
		ok(m, 34);
		assertEquals(feedId, new JSONArray((String) m.obj).getJSONObject(0).getJSONObject("feed").getString("id"));
		m = reply(h -> FeedHttp.shareFeed(c, feedId, h));
		ok(m, 102);
		assertTrue(server(((String) m.obj).substring(NetHandler.SERVER.length())).contains("第一张照片"));
		m = reply(h -> FeedHttp.getFeedByFeedId(c, feedId, h));
		JSONObject detail = new JSONObject((String) m.obj);
		assertEquals("真可爱", detail.getJSONArray("comment").getJSONObject(0).getString("content"));
		assertEquals(fan, detail.getJSONArray("like").getJSONObject(0).getString("userId"));
		assertEquals(favId, detail.getJSONArray("favor").getJSONObject(0).getString("id"));
		String commentId = detail.getJSONArray("comment").getJSONObject(0).getString("id");
		ok(reply(h -> FeedHttp.cancleUpFeed(c, feedId, likeId, h)), 8);
		ok(reply(h -> FeedHttp.cancleCollectFeed(c, feedId, favId, h)), 16);

		login(ownerPhone, "123456");
		assertEquals(2, new JSONObject((String) reply(h -> OtherHttp.getAllUnreadMessageCount(c, owner, h)).obj).getInt("message"));
		m = reply(h -> OtherHttp.getAllUnreadMessage(c, owner, 0, h));
		ok(m, 115);
		JSONArray messages = new JSONArray((String) m.obj);
		assertEquals(2, messages.length());
		String messageId = messages.getJSONObject(0).getString("id");
		m = reply(h -> OtherHttp.updateFeedMessageState(c, messageId, 3, h));
		ok(m, Constant.READED_MESSAGE);
		assertEquals(3, m.arg2);
		assertEquals(true, m.obj);
		assertEquals(1, new JSONObject((String) reply(h -> OtherHttp.getAllUnreadMessageCount(c, owner, h)).obj).getInt("message"));

		ok(reply(h -> FeedHttp.deleteComment(c, commentId, h)), 113);
		ok(reply(h -> FeedHttp.deleteFeed(c, feedId, h)), 105);
		fail(reply(h -> FeedHttp.getFeedByFeedId(c, feedId, h)), 5, "加载失败，请稍后再试");
		ok(reply(h -> BabyHttp.deleteBaby(c, baby, h)), 4);
	}

	@Test
	public void friendRequestsRelationsTimelineSquareAndSearch() throws Exception {
		String askerPhone = newPhone();
		String asker = newUser(askerPhone);
		String friendPhone = newPhone();
		String friend = newUser(friendPhone);
		String baby = new JSONObject((String) reply(h -> BabyHttp.addBaby(c, "乐乐", "2026-01-01", 2, 1, null, h)).obj).getString("id");
		ok(reply(h -> FeedHttp.sendFeed(c, 16, "乐乐会走路了", baby, "不显示当前位置", true, null, 1000, true, 0, h)), 17);
		ok(reply(h -> FeedHttp.sendFeed(c, 16, "只给自己看", baby, "不显示当前位置", false, null, 2000, false, 0, h)), 17);

		login(askerPhone, "123456");
		Message m = reply(h -> FriendsHttp.SearchUser(c, friendPhone, 0, h));
		assertEquals(1, m.arg2);
		assertEquals("乐乐", new JSONArray((String) m.obj).getJSONObject(0).getJSONArray("baby").getJSONObject(0).getString("name"));
		assertEquals(0, reply(h -> FriendsHttp.SearchUser(c, "没有这个人", 1, h)).arg2);
		ok(reply(h -> OtherHttp.sendAddFriendRequest(c, friend, "我是邻居", h)), 39);

		login(friendPhone, "123456");
		m = reply(h -> OtherHttp.getRequestForAddFriendMessage(c, friend, h));
		ok(m, Constant.GET_REQUEST_FOR_FRIEND);
		JSONObject request = new JSONArray((String) m.obj).getJSONObject(0);
		assertEquals("我是邻居", request.getString("content"));
		assertEquals(asker, request.getJSONObject("fromUser").getString("id"));
		assertEquals(false, reply(h -> FriendsHttp.checkRelation(c, friend, asker, h)).obj);
		ok(reply(h -> FriendsHttp.confirmAddFriend(c, friend, asker, h)), Constant.CONFIRM_ADD_FRIEND);
		String requestId = request.getString("id");
		assertEquals(true, reply(h -> OtherHttp.changeRequestAddFriendReadState(c, requestId, h)).obj);
		assertEquals(0, new JSONArray((String) reply(h -> OtherHttp.getRequestForAddFriendMessage(c, friend, h)).obj).length());

		login(askerPhone, "123456");
		m = reply(h -> FriendsHttp.getFriends(c, asker, h));
		ok(m, 38);
		JSONObject relation = new JSONArray((String) m.obj).getJSONObject(0);
		assertEquals(friendPhone, relation.getJSONObject("friend").getString("phone"));
		assertEquals(1, reply(h -> FriendsHttp.getIsRelation(c, asker, friend, h)).arg2);
		assertEquals(true, reply(h -> FriendsHttp.checkRelation(c, asker, friend, h)).obj);
		m = reply(h -> FriendsHttp.getOtherUserInfo(c, friend, h));
		assertEquals(baby, new JSONObject((String) m.obj).getJSONArray("baby").getJSONObject(0).getString("id"));
		assertTrue(((String) reply(h -> UserHttp.synchoronousContacts(c, asker, Arrays.asList(friendPhone), h)).obj).contains(friend));

		m = reply(h -> FeedHttp.getMovement(c, asker, 0, h));
		ok(m, 5);
		JSONArray timeline = new JSONArray((String) m.obj);
		assertEquals(1, timeline.length());
		assertEquals("乐乐会走路了", timeline.getJSONObject(0).getString("text"));
		m = reply(h -> FeedHttp.getSquareList(c, 1, 0, h));
		ok(m, 256);
		assertTrue(((String) m.obj).contains("乐乐会走路了"));
		assertTrue(!((String) m.obj).contains("只给自己看"));
		ok(reply(h -> FeedHttp.getSquareList(c, 2, 0, h)), 257);

		String relationId = relation.getString("id");
		m = reply(h -> FriendsHttp.blockFriend(c, true, relationId, h));
		ok(m, Constant.BLOCKED_FRIEND);
		assertEquals(true, m.obj);
		assertEquals(0, new JSONArray((String) reply(h -> FeedHttp.getMovement(c, asker, 0, h)).obj).length());
		ok(reply(h -> FriendsHttp.DeleteFriend(c, friend, asker, h)), Constant.DELETE_FRIEND);
		fail(reply(h -> FriendsHttp.DeleteFriend(c, friend, asker, h)), Constant.DELETE_FRIEND, "不存在该好友关系");
		assertEquals(2, reply(h -> FriendsHttp.getIsRelation(c, asker, friend, h)).arg2);
	}

	@Test
	public void feedbackAndNewbornScreening() {
		newUser(newPhone());
		ok(reply(h -> OtherHttp.uploadUserFeedback(c, "很好用", "13800000000", h)), 36);
		Message m = reply(h -> OtherHttp.searchNewbron(c, null, "320100001", "2026-06-01", h));
		ok(m, 131);
		assertTrue(((String) m.obj).contains("苯丙酮尿症"));
		fail(reply(h -> OtherHttp.searchNewbron(c, null, "320100001", "2026-06-02", h)), 131,
				"查询无信息，请在新筛采集30天后查询或检查查询条形码、生日输入是否有误T^T");
	}
}
