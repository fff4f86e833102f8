/*
 * Shows another user's profile, driven by network replies that arrive as messages on mHandler.
 * onCreate binds the views and their listeners, then sends two requests, one for the user's info
 * and one for the relation; their replies may come back in either order. Successful replies are
 * routed by arg1 in answer: user info fills the baby list and opens the first baby's timeline, and
 * relation replies redraw the add-friend row, the relation icon and the menu. FeedActions receives
 * each message first and shares the feeds list with both adapters, so that list is refilled in
 * place, never replaced. A logged-in user in UserModeDB is assumed, since me.getId() is read
 * throughout.
 */
package com.rallezo.perfectbaby;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.rallezo.perfectbaby.adapter.BabyFeedsModeArrayAdpter;
import com.rallezo.perfectbaby.adapter.PersonalBabyFeedModeAdapter;
import com.rallezo.perfectbaby.db.FriendModeDB_;
import com.rallezo.perfectbaby.db.UserModeDB_;
import com.rallezo.perfectbaby.function.DownloadImageAsynTask;
import com.rallezo.perfectbaby.function.FeedActions;
import com.rallezo.perfectbaby.function.ImageReadAndZoom;
import com.rallezo.perfectbaby.function.SystemFunction;
import com.rallezo.perfectbaby.http.FeedHttp;
import com.rallezo.perfectbaby.http.FriendsHttp;
import com.rallezo.perfectbaby.http.OtherHttp;
import com.rallezo.perfectbaby.mode.BabyMode;
import com.rallezo.perfectbaby.mode.FeedMode;
import com.rallezo.perfectbaby.mode.UserMode;
import com.rallezo.perfectbaby.utils.Constant;
import com.rallezo.perfectbaby.view.CustomAlertDialog;
import com.rallezo.perfectbaby.view.DeleteOrReportFriendDialog;
import com.rallezo.perfectbaby.view.PinnedHeaderListView;
import com.rallezo.perfectbaby.view.TitleBar;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Another user (or oneself): nickname, avatar, sex and up to three babies, and the relation. A
 * stranger can be asked to be a friend; a friend can be blocked (the relation icon) or deleted
 * (the title bar's menu). A tap on a baby shows its timeline.
 */
public class PersonalDetailActivity extends Activity implements FeedActions.Host {
	/**
	 * Each row holds the container, avatar, name and age view ids for one baby slot. The row count
	 * also caps how many babies answer keeps.
	 */
	static final int[][] BABY_VIEWS = {
			{ R.id.ll_detail_baby01, R.id.iv_detail_baby_avatar01, R.id.tv_detail_babyname01, R.id.tv_detail_babyage01 },
			{ R.id.ll_detail_baby02, R.id.iv_detail_baby_avatar02, R.id.tv_detail_babyname02, R.id.tv_detail_babyage02 },
			{ R.id.ll_detail_baby03, R.id.iv_detail_baby_avatar03, R.id.tv_detail_babyname03, R.id.tv_detail_babyage03 } };

	UserMode me;
	String userId;
	UserMode user;
	List<BabyMode> babies = new ArrayList<BabyMode>();
	/**
	 * Null until a relation reply says the two users are related, and null again after deletion.
	 * When set, it holds at least the "blocked" and "id" fields read below.
	 */
	JSONObject relation;
	TitleBar title_bar;
	PinnedHeaderListView phlv_babyfeeds;
	/**
	 * The same list instance is given to FeedActions and to BabyFeedsModeArrayAdpter, so it is
	 * cleared and filled in place and never reassigned.
	 */
	final List<FeedMode> feeds = new ArrayList<FeedMode>();
	BabyFeedsModeArrayAdpter arrayAdapter;
	PersonalBabyFeedModeAdapter adapter;
	FeedActions actions;

	public static Intent getIntent(Context context, boolean isRelation, String userId, int from, String babyId) {
		Intent intent = new Intent(context, PersonalDetailActivity.class);
		intent.putExtra("isRelation", isRelation);
		intent.putExtra("userId", userId);
		intent.putExtra("from", from);
		intent.putExtra("babyId", babyId);
		return intent;
	}

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// FeedActions gets the first look at every message; when it returns true the message
			// is consumed and the cases below are skipped.
			if (actions.handle(msg)) {
				return;
			}
			try {
				if (msg.what == Constant.RESPOND_SUCCESSFUL) {
					answer(msg);
				} else if (msg.what == Constant.DELETE_FRIEND) {
					// A DELETE_FRIEND message, sent by the menu dialog, only asks for
					// confirmation. The server's answer to the actual deletion comes back as
					// RESPOND_SUCCESSFUL with arg1 DELETE_FRIEND and is handled in answer.
					new CustomAlertDialog(PersonalDetailActivity.this, "确定要删除这位好友吗？", CustomAlertDialog.DELETE_FRIEND, me.getId(), userId,
							null, null, mHandler).show();
				} else if (msg.what == Constant.GO_TO_MAIN_ACTIVITY) {
					finish();
				} else if (msg.what == Constant.SHOW_BABY_INFO && userId.equals(me.getId())) {
					startActivity(BabyActivity.getIntent(PersonalDetailActivity.this, adapter.getBaby()));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_detail);
		me = UserModeDB_.getInstance_(this).getLastLoginUser();
		userId = getIntent().getStringExtra("userId");
		actions = new FeedActions(this, mHandler, feeds, this);
		title_bar = (TitleBar) findViewById(R.id.title_bar);
		phlv_babyfeeds = (PinnedHeaderListView) findViewById(R.id.phlv_babyfeeds);
		// The header is inflated with the list as parent so its layout params resolve, but with
		// false so it is not attached to the list.
		phlv_babyfeeds.setPinnedHeaderView(LayoutInflater.from(this).inflate(R.layout.lv_pinned_baby_feeds_head, phlv_babyfeeds, false));
		title_bar.setMoreMenuOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The menu is visible only when showRelation has a non-null relation, so relation
				// is set whenever this runs.
				new DeleteOrReportFriendDialog(PersonalDetailActivity.this, relation.optBoolean("blocked"), mHandler).show();
			}
		});
		// Hidden until a relation reply arrives.
		title_bar.setMoreMenuVisiblity(View.GONE);
		findViewById(R.id.btn_detail_add_friend).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				askToBeFriends();
			}
		});
		findViewById(R.id.iv_person_friend_relation).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Asks for the opposite of the current blocked state. The icon is shown only when
				// relation is non-null, and the BLOCKED_FRIEND reply stores the new state.
				FriendsHttp.blockFriend(PersonalDetailActivity.this, !relation.optBoolean("blocked"), relation.optString("id"), mHandler);
			}
		});
		for (int i = 0; i < BABY_VIEWS.length; i++) {
			// The index is copied into a final local so each listener keeps its own slot. babies
			// is read at click time, and rows past the baby count are hidden by showUser.
			final int index = i;
			findViewById(BABY_VIEWS[i][0]).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showBaby(babies.get(index));
				}
			});
		}
		// Both requests run at once, and answer handles their replies independently of each other.
		FriendsHttp.getOtherUserInfo(this, userId, mHandler);
		FriendsHttp.getIsRelation(this, me.getId(), userId, mHandler);
	}

	void answer(Message msg) throws JSONException {
		if (msg.arg1 == Constant.GET_OTHER_USER_INFO) {
			JSONObject json = new JSONObject((String) msg.obj);
			user = new Gson().fromJson(json.toString(), UserMode.class);
			JSONArray list = json.optJSONArray("baby");
			// Keeps at most three babies, and none when "baby" is absent. For example, a reply
			// listing five babies adds only the first three.
			for (int i = 0; list != null && i < list.length() && i < BABY_VIEWS.length; i++) {
				babies.add(new Gson().fromJson(list.getJSONObject(i).toString(), BabyMode.class));
			}
			showUser();
		} else if (msg.arg1 == Constant.GET_RELATION) {
			// arg2 equal to 1 means msg.obj carries the relation JSON; any other value clears the
			// relation.
			relation = msg.arg2 == 1 ? new JSONObject((String) msg.obj) : null;
			showRelation();
		} else if (msg.arg1 == Constant.BLOCKED_FRIEND) {
			// The reply's value becomes "blocked". optBoolean later reads it, and accepts either a
			// Boolean or the strings "true" and "false".
			relation.put("blocked", msg.obj);
			showRelation();
		} else if (msg.arg1 == Constant.DELETE_FRIEND) {
			// Removes the local friend row, tells other screens through the "refresh_friends_list"
			// broadcast, then redraws with no relation so the add-friend row returns.
			FriendModeDB_.getInstance_(this).deleteFriendByLoginId(userId, me.getId());
			sendBroadcast(new Intent("refresh_friends_list"));
			relation = null;
			showRelation();
		} else if (msg.arg1 == Constant.ADD_FRIEND) {
			Toast.makeText(this, (String) msg.obj, Toast.LENGTH_SHORT).show();
		} else if (msg.arg1 == Constant.GET_FEED) {
			// The list is rebuilt as the header row followed by the page. An empty page instead
			// gives the header plus one more tag-"0" row, so [head, none]; three feeds give [head,
			// f1, f2, f3].
			clearFeeds();
			List<FeedMode> page = FeedMode.listFromServer((String) msg.obj, me.getId(), FeedMode.WHERE_PERSONAL);
			if (page.isEmpty()) {
				FeedMode none = new FeedMode();
				none.setTag("0");
				feeds.add(none);
			}
			feeds.addAll(page);
			adapter.refreshList();
		}
	}

	void showUser() {
		// Falls back to the phone number when the nickname is null or empty.
		String name = user.getNickname() == null || user.getNickname().isEmpty() ? user.getPhone() : user.getNickname();
		title_bar.setTitle(name);
		((TextView) findViewById(R.id.tv_detail_nickname)).setText(name);
		ImageView head = (ImageView) findViewById(R.id.iv_detail_head);
		int size = getResources().getDimensionPixelSize(R.dimen.person_head_icon_width);
		if (user.getAvatar() != null && !user.getAvatar().isEmpty()) {
			// With an avatar URL the image is downloaded into the view; otherwise a circular
			// placeholder chosen by gender is drawn at the same size.
			new DownloadImageAsynTask(this, user.getAvatar(), Constant.saveImagePath, head, size, true, false, false, userId).execute();
		} else {
			head.setImageBitmap(ImageReadAndZoom.getCircleIcon(this, size, user.getGender(), false));
		}
		ImageView sex = (ImageView) findViewById(R.id.iv_detail_sex);
		// Gender 0 hides the sex icon, 1 shows the boy icon, and any other value shows the girl
		// icon.
		sex.setVisibility(user.getGender() == 0 ? View.GONE : View.VISIBLE);
		sex.setImageResource(user.getGender() == 1 ? R.drawable.iv_baby_sex_boy : R.drawable.iv_baby_sex_girl);
		findViewById(R.id.ll_no_detail_babies).setVisibility(babies.isEmpty() ? View.VISIBLE : View.GONE);
		for (int i = 0; i < BABY_VIEWS.length; i++) {
			// Slots past the baby count are hidden. With two babies, rows 0 and 1 are shown and
			// row 2 is hidden.
			findViewById(BABY_VIEWS[i][0]).setVisibility(i < babies.size() ? View.VISIBLE : View.GONE);
			if (i < babies.size()) {
				BabyMode baby = babies.get(i);
				((TextView) findViewById(BABY_VIEWS[i][2])).setText(baby.getName());
				((TextView) findViewById(BABY_VIEWS[i][3])).setText(SystemFunction.getBabyAgeByBirthday(baby.getBirthday()));
				ImageView avatar = (ImageView) findViewById(BABY_VIEWS[i][1]);
				if (baby.getAvatar() != null && !baby.getAvatar().isEmpty()) {
					new DownloadImageAsynTask(this, baby.getAvatar(), Constant.saveImagePath, avatar, size, true, false, false, null).execute();
				} else {
					avatar.setImageBitmap(ImageReadAndZoom.getZoomPicture(this, size));
				}
			}
		}
		// The first baby's timeline opens on its own. With no babies, showBaby is never called and
		// adapter stays null.
		if (!babies.isEmpty()) {
			showBaby(babies.get(0));
		}
	}

	void showRelation() {
		// On one's own profile the add-friend row stays hidden even though relation is null.
		boolean self = userId.equals(me.getId());
		findViewById(R.id.rl_add_friend).setVisibility(relation == null && !self ? View.VISIBLE : View.GONE);
		ImageView icon = (ImageView) findViewById(R.id.iv_person_friend_relation);
		icon.setVisibility(relation == null ? View.GONE : View.VISIBLE);
		// A blocked friend gets the "see state" icon, and any other friend the normal relation
		// icon.
		icon.setImageResource(relation != null && relation.optBoolean("blocked") ? R.drawable.iv_friend_see_state : R.drawable.iv_friend_relation);
		title_bar.setMoreMenuVisiblity(relation == null ? View.GONE : View.VISIBLE);
	}

	/** Only the baby's card, the first row: the pinned header reads the section of the first row. */
	void clearFeeds() {
		feeds.clear();
		FeedMode head = new FeedMode();
		head.setTag("0");
		feeds.add(head);
	}

	void showBaby(BabyMode baby) {
		// The adapters and the scroll listener are built once, on the first baby. Later calls only
		// swap the baby and ask for its feeds.
		if (adapter == null) {
			clearFeeds();
			arrayAdapter = new BabyFeedsModeArrayAdpter(this, feeds);
			adapter = new PersonalBabyFeedModeAdapter(this, LayoutInflater.from(this), arrayAdapter, userId,
					getResources().getDisplayMetrics().density, baby, me.getId(), getResources().getDisplayMetrics().widthPixels, mHandler);
			phlv_babyfeeds.setAdapter(adapter);
			phlv_babyfeeds.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
				}

				@Override
				public void onScroll(AbsListView view, int first, int visible, int total) {
					// Scroll positions are passed to the adapter unchanged.
					adapter.onScroll(view, first, visible, total);
				}
			});
		}
		adapter.setBaby(baby);
		// The reply arrives as GET_FEED, and answer then replaces the whole list.
		FeedHttp.getFeedsByBabyId(this, baby.getId(), userId, 0, 20, mHandler);
	}

	void askToBeFriends() {
		// The inflated layout's root must be an EditText for this cast to succeed.
		final EditText text = (EditText) getLayoutInflater().inflate(R.layout.activity_add_friend_verification, null);
		new AlertDialog.Builder(this).setTitle("验证信息").setView(text).setNegativeButton("取消", null)
				.setPositiveButton("发送", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The verification text is read when "send" is tapped. The ADD_FRIEND
						// reply shows msg.obj as a toast.
						OtherHttp.sendAddFriendRequest(PersonalDetailActivity.this, userId, text.getText().toString(), mHandler);
					}
				}).show();
	}

	@Override
	public void feedsChanged() {
		adapter.refreshList();
	}

	@Override
	public void feedDeleted(String feedId) {
		// The id is not used here; the adapter rereads the shared feeds list.
		adapter.refreshList();
	}

	@Override
	public void voicePlaying(int position) {
		adapter.setCurrentPosition(position);
		adapter.setPlayVoice(position < 0);
	}

	@Override
	public void startForRefresh(Intent intent) {
		startActivity(intent);
	}

	@Override
	public void showShareDialog(String url) {
		actions.shareDialog(url);
	}

	@Override
	protected void onStop() {
		// Stops FeedActions before the activity itself stops.
		actions.stop();
		super.onStop();
	}
}
