/*
 * Builds the remaining list adapters on a bare Activity from models parsed by TestSupport.json or
 * filled with setters. It checks the text, visibility and colours of the rows they draw. Most rows
 * are drawn with null convertView and parent, so each call inflates a fresh view. click taps a
 * view, idles the main looper so posted messages reach Replies, and returns the last Message, so
 * its obj can be checked along with what. The database is released after each test because one
 * test stores a comment in CommentModeDB_.
 */
package com.rallezo.perfectbaby.adapter;

import static com.rallezo.perfectbaby.TestSupport.json;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rallezo.perfectbaby.R;
import com.rallezo.perfectbaby.TestSupport;
import com.rallezo.perfectbaby.TestSupport.Replies;
import com.rallezo.perfectbaby.db.CommentModeDB_;
import com.rallezo.perfectbaby.http.NetHandler;
import com.rallezo.perfectbaby.mode.BabyExaminationMode;
import com.rallezo.perfectbaby.mode.BabyMode;
import com.rallezo.perfectbaby.mode.BabyVaccineMode;
import com.rallezo.perfectbaby.mode.CommentMode;
import com.rallezo.perfectbaby.mode.FavMode;
import com.rallezo.perfectbaby.mode.FeedMessageMode;
import com.rallezo.perfectbaby.mode.FriendsMode;
import com.rallezo.perfectbaby.mode.GrallerySortByDateMode;
import com.rallezo.perfectbaby.mode.NewbronSearchResultMode;
import com.rallezo.perfectbaby.mode.NowLocationMode;
import com.rallezo.perfectbaby.mode.PhoneGralleryMode;
import com.rallezo.perfectbaby.mode.RequestMessage;
import com.rallezo.perfectbaby.view.PopwindowChoiceBaby;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The first commit's list adapters draw their rows from real models and send their messages. */
@RunWith(RobolectricTestRunner.class)
public class ListAdaptersTest {
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private final Replies replies = new Replies();

	@After
	public void release() {
		TestSupport.releaseDatabase();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private Message click(View view) {
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return replies.messages.get(replies.messages.size() - 1);
	}

	@Test
	public void vaccineAndCheckUpSchedules() {
		// head stays empty and fills position 0, which the adapter draws as the baby row.
		BabyVaccineMode head = new BabyVaccineMode();
		BabyVaccineMode dose = new BabyVaccineMode();
		dose.setVaccineTime("出生");
		// dose carries its vaccineTime label, the vaccine with its mastInjection and free flags
		// and injectionsTimes, and a state of 3 with its doTime.
		dose.setVaccine(json(com.rallezo.perfectbaby.mode.VaccineTimeMode.class, "{'vaccineName':'乙肝疫苗','mastInjection':true,'free':true,'injectionsTimes':'第1剂'}"));
		dose.setBabyState(json(com.rallezo.perfectbaby.mode.BabyVaccineAndExaminationState.class, "{'id':'s1','state':3,'doTime':'2026-01-01'}"));
		BabyVaccineModeAdapter vaccines = new BabyVaccineModeAdapter(activity, LayoutInflater.from(activity),
				new BabyVaccineModeArrayAdpter(activity, new ArrayList<BabyVaccineMode>(Arrays.asList(head, dose))), "me", 1f,
				json(BabyMode.class, "{'id':'b','name':'豆豆','gender':1,'birthday':'2026-01-01'}"), replies);
		// The header joins the name, the label for gender 1 and the birthday.
		assertEquals("豆豆: 男  2026-01-01", text(vaccines.getView(0, null, null), R.id.tv_vaccine_baby));
		View row = vaccines.getView(1, null, null);
		assertEquals("必打\t免费  第1剂", text(row, R.id.tv_vaccine_time));
		// The begin-time line joins doTime with the label for state 3.
		assertEquals("2026-01-01\t已超时", text(row, R.id.tv_vaccine_begin_time));
		assertEquals("出生", text(row, R.id.tv_head));
		// The state icon sends 129 with the state object itself as obj.
		Message tap = click(row.findViewById(R.id.iv_vaccine_state));
		assertEquals(129, tap.what);
		assertEquals(dose.getBabyState(), tap.obj);

		BabyExaminationMode checkUp = new BabyExaminationMode();
		checkUp.setExamination(json(com.rallezo.perfectbaby.mode.ExaminationTitleMode.class, "{'id':1,'time':'1个月'}"));
		checkUp.setBabyState(json(com.rallezo.perfectbaby.mode.BabyVaccineAndExaminationState.class, "{'id':'e1','state':2,'doTime':'2026-02-01'}"));
		View exam = new ExaminationAdapter(activity, Collections.singletonList(checkUp), replies).getView(0, null, null);
		// The title is numbered from examination id 1, and state 2 gives a different label from
		// the vaccine's state 3.
		assertEquals("第1次体检", text(exam, R.id.tv_examination_title));
		assertEquals("2026-02-01\t将要开始", text(exam, R.id.tv_exani_begin_time));
		// The examination's state icon sends 118.
		assertEquals(118, click(exam.findViewById(R.id.iv_examination_state)).what);
	}

	@Test
	public void commentsRequestsFriendsMessagesAndTheBabyChooser() {
		// c1 is stored in CommentModeDB_ as well as listed. c2 points at it through toComment, and
		// its row names c1's author after the reply prefix.
		CommentModeDB_.getInstance_(activity).insertOrUpdata(json(CommentMode.class, "{'id':'c1','feedId':'f','userJson':'{\\'nickname\\':\\'小红\\'}'}"));
		// c1 gives its user as an object and c2 as a userJson string, so both forms are drawn.
		List<CommentMode> comments = Arrays.asList(
				json(CommentMode.class, "{'id':'c1','content':'好可爱','user':{'id':'u1','nickname':'小红'}}"),
				json(CommentMode.class, "{'id':'c2','content':'谢谢','toComment':'c1','userJson':'{\\'id\\':\\'u2\\',\\'nickname\\':\\'小明\\'}'}"));
		CommentListAdapter commentList = new CommentListAdapter(activity, comments, 1f, replies);
		assertEquals("评论了:好可爱", text(commentList.getView(0, null, null), R.id.tv_comment_content));
		View reply = commentList.getView(1, null, null);
		assertEquals("回复 小红:谢谢", text(reply, R.id.tv_comment_content));
		// The head icon sends c2's user, read from its userJson.
		assertEquals("u2", ((com.rallezo.perfectbaby.mode.UserMode) click(reply.findViewById(R.id.iv_comment_head_icon)).obj).getId());

		RequestMessage request = json(RequestMessage.class, "{'id':'n1','content':'我是小明'}");
		View pending = new RequestFriendsMessageAdapter(activity, Collections.singletonList(request), 1f, replies).getView(0, null, null);
		assertEquals("接受", text(pending, R.id.tv_confirm_request));
		assertEquals(request, click(pending.findViewById(R.id.tv_confirm_request)).obj);
		// Once accepted, a freshly built adapter draws the added label in place of the accept
		// text.
		request.setAccept(true);
		assertEquals("已添加", text(new RequestFriendsMessageAdapter(activity, Collections.singletonList(request), 1f, replies).getView(0, null, null), R.id.tv_confirm_request));

		// Each group is a map from an initial to its friends. The first friend has only a phone
		// number, which is shown as the name.
		Map<String, List<FriendsMode>> group = new HashMap<String, List<FriendsMode>>();
		group.put("B", Arrays.asList(json(FriendsMode.class, "{'friendPhone':'13800000000'}")));
		Map<String, List<FriendsMode>> next = new HashMap<String, List<FriendsMode>>();
		next.put("L", Arrays.asList(json(FriendsMode.class, "{'friendNickname':'乐乐妈'}")));
		FriendsExpandanleAdapter friends = new FriendsExpandanleAdapter(activity, Arrays.asList(group, next), 1f);
		assertEquals("B", text(friends.getGroupView(0, true, null, null), R.id.tv_month));
		assertEquals("13800000000", text(friends.getChildView(0, 0, true, null, null), R.id.tv_friend_name));
		// Drawing group 1's header must not change how child (0, 0) of group 0 is bound.
		friends.getGroupView(1, true, null, null);
		assertEquals("a row is bound whichever header was drawn last", "13800000000", text(friends.getChildView(0, 0, true, null, null), R.id.tv_friend_name));

		// A comments message shows the comment's content and the feed's text. A feedup message
		// with no feedJson shows the like icon and the deleted-feed text.
		List<FeedMessageMode> messages = Arrays.asList(
				json(FeedMessageMode.class, "{'id':'m1','type':'comments','commentjson':'{\\'content\\':\\'真棒\\'}','userJson':'{\\'nickname\\':\\'小红\\'}','feedJson':'{\\'text\\':\\'学走路\\'}'}"),
				json(FeedMessageMode.class, "{'id':'m2','type':'feedup','userJson':'{\\'nickname\\':\\'小明\\'}'}"));
		FeedMessageAdapter feedMessages = new FeedMessageAdapter(activity, messages, 1f);
		View comment = feedMessages.getView(0, null, null);
		assertEquals("回复了你:真棒", text(comment, R.id.tv_feed_message_content));
		assertEquals("学走路", text(comment, R.id.tv_feed_content));
		View like = feedMessages.getView(1, null, null);
		assertEquals(View.VISIBLE, like.findViewById(R.id.iv_feed_message_up).getVisibility());
		assertEquals("该动态已被删除", text(like, R.id.tv_feed_content));

		PopwindowChoiceBaby chooser = new PopwindowChoiceBaby(activity, Collections.singletonList(json(BabyMode.class, "{'id':'b','name':'豆豆'}")),
				PopwindowChoiceBaby.FORM_BABY_FRAGMENT, 0, replies);
		// The chooser is given its PopupWindow before any tap.
		chooser.setPopupWindow(new PopupWindow(chooser));
		ListView babies = (ListView) chooser.findViewById(R.id.lv_child);
		// One baby gives two rows; tapping row 1 sends 3 and row 0 sends 5.
		assertEquals(2, babies.getAdapter().getCount());
		babies.performItemClick(null, 1, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, replies.messages.get(replies.messages.size() - 1).what);
		babies.performItemClick(null, 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(5, replies.messages.get(replies.messages.size() - 1).what);
	}

	@Test
	public void pickersLocationsSearchResultsAndFavourites() {
		PhoneGralleryMode album = new PhoneGralleryMode();
		album.setFilename("Camera");
		album.setImageCount(12);
		album.setPath("/sdcard/a.jpg");
		// The image count of 12 is shown inside full-width brackets.
		assertEquals("（12）", text(new GralleryFileListAdappter(activity, Collections.singletonList(album), 1f).getView(0, null, null), R.id.tv_photo_count));

		// Eight paths are already chosen, and tapping the unchosen photo sends 1 with its path.
		List<String> chosen = new ArrayList<String>(Arrays.asList("1", "2", "3", "4", "5", "6", "7", "8"));
		GralleryByDateAdapter byDate = new GralleryByDateAdapter(activity, Collections.singletonList(
				new GrallerySortByDateMode("2026-12-17", new ArrayList<PhoneGralleryMode>(Arrays.asList(album)))), replies, 1f, 0, chosen);
		ListView list = new ListView(activity);
		View day = byDate.getView(0, null, list);
		assertEquals("2026-12-17", text(day, R.id.tv_month));
		android.widget.GridView grid = (android.widget.GridView) day.findViewById(R.id.cgv_fav);
		Message pick = click(grid.getAdapter().getView(0, null, grid).findViewById(R.id.cb_choiceitem));
		assertEquals(1, pick.what);
		assertEquals("/sdcard/a.jpg", pick.obj);
		// With nine paths chosen and the photo's choice flag cleared, the same tap sends 3.
		chosen.add("/sdcard/a.jpg");
		album.setChoice(false);
		assertEquals(3, click(grid.getAdapter().getView(0, null, grid).findViewById(R.id.cb_choiceitem)).what);

		// The empty string is counted as a cell too.
		assertEquals(3, new SendPhotoAdapter(activity, Arrays.asList("/sdcard/a.jpg", "/sdcard/b.jpg", ""), 1f).getCount());

		List<NowLocationMode> places = Arrays.asList(new NowLocationMode("当前位置", "南京市玄武区"), new NowLocationMode("玄武湖", "玄武巷1号"));
		NearbyLocationAdapter nearby = new NearbyLocationAdapter(activity, places);
		assertEquals("南京市玄武区", text(nearby.getView(0, null, null), R.id.tv_now_location));
		// Row 0 shows the address of the first place and hides the nearby block, while row 1 shows
		// the place's name.
		assertEquals(View.GONE, nearby.getView(0, null, null).findViewById(R.id.ll_nearby).getVisibility());
		assertEquals("玄武湖", text(nearby.getView(1, null, null), R.id.tv_loaction_name));

		SearchReslutListAdapter results = new SearchReslutListAdapter(activity, Arrays.asList(
				json(NewbronSearchResultMode.class, "{'itemName':'苯丙酮尿症','itemResult':'未检出异常'}"),
				json(NewbronSearchResultMode.class, "{'itemName':'甲减','itemResult':'TSH偏高，请复查'}")));
		// The first result is drawn in setting_text_grey and the second in title_bar_orange.
		int grey = activity.getResources().getColor(R.color.setting_text_grey);
		assertEquals(grey, ((TextView) results.getView(0, null, null).findViewById(R.id.tv_item_reslut)).getCurrentTextColor());
		assertEquals(activity.getResources().getColor(R.color.title_bar_orange),
				((TextView) results.getView(1, null, null).findViewById(R.id.tv_item_reslut)).getCurrentTextColor());

		FavGridAdapter favs = new FavGridAdapter(activity, Arrays.asList(json(FavMode.class, "{'jsonString':'{\\'type\\':8,\\'duration\\':12}'}"),
				json(FavMode.class, "{'jsonString':'{\\'type\\':16,\\'text\\':\\'第一次笑\\'}'}")), 1f);
		// A type 8 favourite shows its duration as 12", and a type 16 favourite shows its text.
		assertEquals("12\"", text(favs.getView(0, null, null), R.id.fav_voice_durcation));
		assertEquals("第一次笑", text(favs.getView(1, null, null), R.id.tv_fav_feed));
		// The url is wrapped in escaped single quotes so it sits inside the nested JSON string.
		String url = "\\'" + NetHandler.SERVER + "/files/none.jpg\\'";
		FavGridAdapter photos = new FavGridAdapter(activity, Arrays.asList(json(FavMode.class, "{'jsonString':'{\\'type\\':2,\\'urls\\':[" + url + "," + url + "]}'}"),
				json(FavMode.class, "{'jsonString':'{\\'type\\':1,\\'urls\\':[" + url + "]}'}")), 1f);
		View cell = photos.getView(0, null, null);
		// Two urls on a type 2 favourite show a count of 2. Reusing that cell for a type 1
		// favourite with one url leaves the count empty.
		assertEquals("2", text(cell, R.id.tv_count));
		assertEquals("a reused cell drops the count", "", text(photos.getView(1, cell, null), R.id.tv_count));

		CityAdapter cities = new CityAdapter(activity, 0);
		// Only the chosen position shows its check mark.
		cities.setChoicePosition(1);
		assertEquals(View.VISIBLE, cities.getView(1, null, null).findViewById(R.id.choice_city).getVisibility());
	}
}
