/*
 * Tests the SQLite layer in two ways: a raw DatabaseHelper is opened at version 1 and then
 * reopened at version 4, and the per-table *_ beans are fetched through getInstance_ and driven
 * through insert, query and delete round trips. Each test inserts rows whose ids, owners and sort
 * fields are chosen so that every asserted order, filter or count has a single right answer. The
 * beans are fetched fresh in each test, and TestSupport.releaseDatabase runs after each one.
 */
package com.rallezo.perfectbaby.db;

import static com.rallezo.perfectbaby.TestSupport.json;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.rallezo.perfectbaby.TestSupport;
import com.rallezo.perfectbaby.mode.BabyMode;
import com.rallezo.perfectbaby.mode.BabyVaccineAndExaminationState;
import com.rallezo.perfectbaby.mode.CommentMode;
import com.rallezo.perfectbaby.mode.DraftsMode;
import com.rallezo.perfectbaby.mode.FavMode;
import com.rallezo.perfectbaby.mode.FeedMessageMode;
import com.rallezo.perfectbaby.mode.FeedMode;
import com.rallezo.perfectbaby.mode.FriendsMode;
import com.rallezo.perfectbaby.mode.NewbronReslutHistoryMode;
import com.rallezo.perfectbaby.mode.RequestMessage;
import com.rallezo.perfectbaby.mode.UserMode;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Robolectric supplies an Android environment with a working SQLite, so the helper and beans run
 * their real SQL.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {
	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Runs after every test, so whatever TestSupport.releaseDatabase tears down is released before
	 * the next test fetches its beans.
	 */
	@After
	public void release() {
		TestSupport.releaseDatabase();
	}

	/**
	 * The table name is concatenated into the SQL, so only the literal names in this class should
	 * reach it; count(*) always yields exactly one row, which is why moveToFirst is not checked.
	 */
	private static int count(SQLiteDatabase db, String table) {
		Cursor c = db.rawQuery("SELECT count(*) FROM " + table, null);
		c.moveToFirst();
		int n = c.getInt(0);
		c.close();
		return n;
	}

	@Test
	public void freshInstallThenUpgradeFromVersionOneKeepsTheSchedulesAndTheUsers() {
		// A separate file name keeps this helper apart from the bean database, so creating it at
		// version 1 runs the version-1 create step and its seeded schedule rows.
		DatabaseHelper v1 = new DatabaseHelper(context, "old.db", null, 1);
		SQLiteDatabase db = v1.getWritableDatabase();
		assertEquals(26, count(db, "vaccine_time"));
		assertEquals(9, count(db, "baby_examination_title"));
		// A user row is written directly so the later upgrade can be checked for keeping existing
		// data.
		db.execSQL("INSERT INTO user_info (id, phone, isLogin, lastLoginTime) VALUES ('u1', '13800000000', 1, 5)");
		// Dropping the table makes the file look like an install that never had it; counting a
		// missing table would throw, so the later count of 0 proves the upgrade recreated it.
		db.execSQL("DROP TABLE pushmessage");
		v1.close();

		// Reopening the same file at version 4 makes SQLiteOpenHelper run the upgrade from 1 to 4
		// instead of the create step.
		DatabaseHelper v4 = new DatabaseHelper(context, "old.db", null, 4);
		db = v4.getWritableDatabase();
		assertEquals(13, count(db, "vaccine"));
		assertEquals(26, count(db, "vaccine_time"));
		assertEquals(9, count(db, "baby_examination_title"));
		assertEquals(18, count(db, "examination_content"));
		assertEquals(1, count(db, "user_info"));
		assertEquals("an old install gets the push message table", 0, count(db, "pushmessage"));
		v4.close();
	}

	@Test
	public void freshInstallServesTheScheduleThroughTheBeans() {
		// The static getVaccineTimeMode call and the bean lookups all read the rows seeded at
		// creation, so these values depend on that seed data.
		VaccineTimeModeDB times = VaccineTimeModeDB_.getInstance_(context);
		assertEquals(26, times.getAllVaccineTimeModes().size());
		assertEquals("第3剂", VaccineTimeModeDB.getVaccineTimeMode(1, 13).getInjectionsTimes());
		assertEquals("卡介苗", VaccineModeDB_.getInstance_(context).getVaccineModeByid(2).getName());
		assertEquals("1个月", ExaminationTitleModeDB_.getInstance_(context).getAllExaminationTitleModes().get(0).getTime());
		assertEquals(2, ExaminationContentModeDB_.getInstance_(context).getExaminationContentModesByPid(3).size());
	}

	@Test
	public void usersAndBabies() {
		UserModeDB users = UserModeDB_.getInstance_(context);
		// With an empty table the last-login lookup gives null rather than throwing.
		assertNull(users.getLastLoginUser());
		users.insertOrUpdata(json(UserMode.class, "{'id':'a','phone':'13800000001','lastLoginTime':10,'isLogin':true}"));
		users.insertOrUpdata(json(UserMode.class, "{'id':'b','phone':'13800000002','lastLoginTime':20,'isLogin':false}"));
		// User b wins on lastLoginTime (20 over 10) even though its isLogin is false, so the
		// choice goes by time and not by the login flag.
		assertEquals("b", users.getLastLoginUser().getId());
		assertFalse(users.getLastLoginUser().isLogin());
		assertEquals("a", users.findUserByPhone("13800000001").getId());
		assertEquals(2, users.getCount());

		BabyModeDB babies = BabyModeDB_.getInstance_(context);
		// Babies are inserted out of createdAt order; the owner query must still return createdAt
		// 1 before 2, and b's baby must not count for owner a.
		babies.insertOrUpdata(json(BabyMode.class, "{'id':'x2','name':'二宝','owner':'a','createdAt':2}"));
		babies.insertOrUpdata(json(BabyMode.class, "{'id':'x1','name':'大宝','owner':'a','createdAt':1}"));
		babies.insertOrUpdata(json(BabyMode.class, "{'id':'y','name':'别人','owner':'b','createdAt':3}"));
		assertEquals("大宝", babies.getBabysByOwnerId("a").get(0).getName());
		assertEquals(2, babies.getCountByUserId("a"));
		babies.deleteBabyById("x1");
		assertEquals(1, babies.getCountByUserId("a"));
		// Only owner a's last baby is removed here, which leaves b's baby as the single row.
		babies.deleteBabyByLoginUserId("a");
		assertEquals(1, babies.getCount());
	}

	@Test
	public void feedsCommentsDraftsAndFavourites() {
		FeedModeDB feeds = FeedModeDB_.getInstance_(context);
		feeds.insertOrUpdata(json(FeedMode.class, "{'id':'f1','userid':'u','loginUserId':'u','baby':'b','whereFeed':1,'babyMoment':100,'feedCreated':1,'upCount':5}"));
		feeds.insertOrUpdata(json(FeedMode.class, "{'id':'f2','userid':'u','loginUserId':'u','baby':'b','whereFeed':1,'babyMoment':200,'feedCreated':2,'upCount':1}"));
		feeds.insertOrUpdata(json(FeedMode.class, "{'id':'f3','userid':'u','loginUserId':'u','baby':'c','whereFeed':1,'babyMoment':300,'feedCreated':3}"));
		// Feed f3 belongs to another baby and is filtered out; f2 precedes f1, having both the
		// larger babyMoment and the larger feedCreated.
		List<FeedMode> ofBaby = feeds.getfeedListByBabyId("u", "b", 1);
		assertEquals(Arrays.asList("f2", "f1"), Arrays.asList(ofBaby.get(0).getId(), ofBaby.get(1).getId()));
		// The hottest list puts f1 first because its upCount of 5 beats 1 and an unset count; the
		// newest list puts f3 first, which has the latest feedCreated.
		assertEquals("f1", feeds.getHottestFeedListBySquare(1).get(0).getId());
		assertEquals("f3", feeds.getNewestFeedListBySquare("u", 1).get(0).getId());
		feeds.DeleteByFeedid("f3");
		assertNull(feeds.getFeedByFeedid("u", "f3", 1));
		// Deleting every feed with whereFeed 1 clears the rest, since all three share that value.
		feeds.DeleteByFeedWhere(1);
		assertEquals(0, feeds.getCount());

		CommentModeDB comments = CommentModeDB_.getInstance_(context);
		comments.insertOrUpdata(json(CommentMode.class, "{'id':'c1','feedId':'f1','content':'好','userJson':'{}','createdAt':1}"));
		comments.insertOrUpdata(json(CommentMode.class, "{'id':'c2','feedId':'f1','content':'回复','toComment':'c1','createdAt':2}"));
		// Comments come back newest first (createdAt 2 before 1), and the reply target's name is
		// read from the userJson of the comment it points to.
		assertEquals("c2", comments.getAllCommentsListByFeedid("f1").get(0).getId());
		assertEquals("{}", comments.getToCommentUserName("c1"));
		comments.Delete("c2");
		assertEquals(1, comments.getCount("f1"));
		comments.deleteCommentsByfeedId("f1");
		assertEquals(0, comments.getCount("f1"));

		DraftsModeDB drafts = DraftsModeDB_.getInstance_(context);
		// The first constructor argument, 7, is the key that Delete(7) later removes.
		drafts.insertOrUpdata(new DraftsMode(7, "u", "b", 16, "草稿", "[]"));
		assertEquals("草稿", drafts.getAllDraftsList("u").get(0).getText());
		drafts.Delete(7);
		assertEquals(0, drafts.getCount());

		FavFeedModeDB favs = FavFeedModeDB_.getInstance_(context);
		favs.insertOrUpdata(json(FavMode.class, "{'id':'v1','userId':'u','tag':'2026-11','createdAt':1}"));
		favs.insertOrUpdata(json(FavMode.class, "{'id':'v2','userId':'u','tag':'2026-12','createdAt':3}"));
		favs.insertOrUpdata(json(FavMode.class, "{'id':'v3','userId':'u','tag':'2026-12','createdAt':2}"));
		// Two favourites share the later tag, yet it appears only once, and the tags come back in
		// descending order.
		assertEquals(Arrays.asList("2026-12", "2026-11"), favs.getFavDateTag("u"));
		assertEquals("v2", favs.getFavByDate("2026-12", "u").get(0).getId());
		// A tag with no rows gives null, not an empty list.
		assertNull(favs.getFavByDate("2026-10", "u"));
		favs.deleteById("v2");
		assertEquals(2, favs.getUserFavListSize("u"));
	}

	@Test
	public void friendsRequestsAndFeedMessages() {
		FriendModeDB friends = FriendModeDB_.getInstance_(context);
		friends.insertOrUpdata(json(FriendsMode.class, "{'id':'r1','userid':'me','relationid':'x','firstSpell':'B','friendNickname':'Bob','friendPhone':'13811112222'}"));
		friends.insertOrUpdata(json(FriendsMode.class, "{'id':'r2','userid':'me','relationid':'y','firstSpell':'A','friendNickname':'Amy','friendPhone':'13933334444'}"));
		// Sort keys come back distinct and ascending, even though B was inserted before A.
		assertEquals(Arrays.asList("A", "B"), friends.getSortKey("me"));
		assertEquals("Bob", friends.getFriendByFirstSpell("me", "B").get(0).getFriendNickname());
		// The caller supplies the SQL wildcards, and the match is made on the phone number.
		assertEquals("Amy", friends.getFriendsByFuzzyQuery("%3933%", "me").get(0).getFriendNickname());
		assertEquals("r1", friends.getFriendByLoginId("x", "me").getId());
		friends.deleteFriendByLoginId("x", "me");
		assertEquals(1, friends.getFreindCount("me"));

		RequestMessageDB requests = RequestMessageDB_.getInstance_(context);
		requests.insertOrUpdata(json(RequestMessage.class, "{'id':'n1','owner':'me','requestUserID':'x','content':'我是Bob'}"));
		requests.insertOrUpdata(json(RequestMessage.class, "{'id':'n2','owner':'me','requestUserID':'x','content':'加个好友'}"));
		requests.insertOrUpdata(json(RequestMessage.class, "{'id':'n3','owner':'me','requestUserID':'z'}"));
		assertEquals(3, requests.getLoginUserALLRequestForFriendList("me").size());
		// Two of the three requests come from the same requestUserID, so grouping by sender leaves
		// 2.
		assertEquals(2, requests.getLoginUserALLRequestForFriendListGroupBy("me").size());
		requests.deleteRequestMessage("n3");
		assertNull(requests.getMessageByRequestID("n3"));

		FeedMessageDB messages = FeedMessageDB_.getInstance_(context);
		messages.insertOrUpdata(json(FeedMessageMode.class, "{'id':'m1','LoginUserId':'me','hasRead':false,'createdTime':2}"));
		messages.insertOrUpdata(json(FeedMessageMode.class, "{'id':'m2','LoginUserId':'me','hasRead':true,'createdTime':1}"));
		// Only m1 is unread, but the total count includes both messages.
		assertEquals(1, messages.getLoginUserALLUnreadFeedMessage("me").size());
		assertEquals(2, messages.getFeedMessageCount("me"));
	}

	@Test
	public void vaccineStatesAndScreeningHistory() {
		BabyVaccineExaminationModeDB states = BabyVaccineExaminationModeDB_.getInstance_(context);
		states.insertOrUpdata(json(BabyVaccineAndExaminationState.class, "{'id':'b-v-2','babyid':'b','type':1,'pid':2,'vaccineId':1,'isShown':true,'isFinished':true,'birthday':'2026-06-01','loginUserId':'me'}"));
		states.insertOrUpdata(json(BabyVaccineAndExaminationState.class, "{'id':'b-v-1','babyid':'b','type':1,'pid':1,'vaccineId':1,'isShown':false}"));
		assertEquals(2, states.getExaminationContentModesByPid("b", 1).size());
		assertEquals(1, states.getVaccineContentModesByPid("b", 1).size());
		assertEquals("2026-06-01", states.getBabyBirthday("b", 1));
		// The single finished row, b-v-2, is enough to make one vaccine finished and to make the
		// all-unfinished check false.
		assertTrue(states.isOneVaccineFinished(1, 1));
		assertFalse(states.isAllVaccineUnfinished(1, 1));
		// Only b-v-2 carries loginUserId me, so the by-type lookup for me finds one row.
		assertEquals(1, states.getVaccineContentModesByType(1, "me").size());

		NewbronReslutHistoryModeDB history = NewbronReslutHistoryModeDB_.getInstance_(context);
		history.insertOrUpdata(json(NewbronReslutHistoryMode.class, "{'bloodCode':'A1','loginUserId':'me','createdTime':1}"));
		history.insertOrUpdata(json(NewbronReslutHistoryMode.class, "{'bloodCode':'A2','loginUserId':'me','createdTime':2}"));
		// History comes back with the latest createdTime first.
		assertEquals("A2", history.getHistoryByLoginId("me").get(0).getBloodCode());
	}
}
