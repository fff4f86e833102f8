/*
 * Lists the user's friends grouped by first letter and leads to the new friend requests.
 * AfterViews reads the user id and request count from the intent, sets up the adapter, registers a
 * broadcast receiver, shows the stored groups, then asks the server for friends. The Handler
 * passes a successful reply to keep, which replaces this user's stored friends, and showGroups
 * rebuilds the groups from the database. Coming back from the requests screen hides the badge,
 * sets this activity's result and fetches again; the receiver registered in AfterViews is
 * unregistered in onDestroy.
 */
package com.rallezo.perfectbaby;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rallezo.perfectbaby.adapter.FriendsExpandanleAdapter;
import com.rallezo.perfectbaby.broadcastreceiver.FrefshFriendListReceiver;
import com.rallezo.perfectbaby.db.FriendModeDB;
import com.rallezo.perfectbaby.http.FriendsHttp;
import com.rallezo.perfectbaby.mode.FriendsMode;
import com.rallezo.perfectbaby.utils.Constant;
import com.rallezo.perfectbaby.view.TitleBar;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's friends, grouped by the first letter of their names, and the way to the new friend
 * requests. Seeing the requests clears the Mine tab's red dot (result 134).
 */
@EActivity(R.layout.activity_friends)
public class FriendsActivity extends Activity {
	/**
	 * Request code for the new-requests screen, matched in onActivityResult.
	 */
	static final int REQUESTS = 1;

	@ViewById
	TitleBar title_bar;
	@ViewById
	LinearLayout ll_new_friend;
	@ViewById
	TextView tv_friend_total;
	@ViewById
	ExpandableListView celv_friends;
	@Bean
	FriendModeDB friendDB;

	String userId;
	/**
	 * One single-key map per letter, in the order getSortKey returns; the adapter holds this same
	 * list, so showGroups refills it in place.
	 */
	final List<Map<String, List<FriendsMode>>> groups = new ArrayList<Map<String, List<FriendsMode>>>();
	FriendsExpandanleAdapter adapter;
	FrefshFriendListReceiver receiver;

	public static Intent getIntent(Context context, String userId, int totalNewFriendMessage) {
		// Targets FriendsActivity_ so the view and bean wiring runs; "total" is the new-request
		// count shown as the badge.
		return new Intent(context, FriendsActivity_.class).putExtra("userId", userId).putExtra("total", totalNewFriendMessage);
	}

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == Constant.RESPOND_SUCCESSFUL && msg.arg1 == Constant.GET_FRIENDS_LIST) {
				keep((String) msg.obj);
			} else if (msg.what == Constant.RESPOND_FAIL) {
				Toast.makeText(FriendsActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
			}
		}
	};

	@AfterViews
	void AfterViews() {
		userId = getIntent().getStringExtra("userId");
		int total = getIntent().getIntExtra("total", 0);
		tv_friend_total.setText(String.valueOf(total));
		// A zero or missing count (default 0) hides the badge.
		tv_friend_total.setVisibility(total > 0 ? View.VISIBLE : View.GONE);
		adapter = new FriendsExpandanleAdapter(this, groups, getResources().getDisplayMetrics().density);
		celv_friends.setAdapter(adapter);
		celv_friends.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int group, int child, long id) {
				// Returning true tells the list the child click was handled.
				startActivity(PersonalDetailActivity.getIntent(FriendsActivity.this, true, adapter.getChild(group, child).getRelationid(), 6, null));
				return true;
			}
		});
		// Registered here and unregistered in onDestroy; the two calls must stay paired or the
		// receiver leaks or unregistering fails.
		receiver = new FrefshFriendListReceiver(this);
		registerReceiver(receiver, new IntentFilter("refresh_friends_list"));
		// Stored friends appear at once, and the server reply then replaces them.
		showGroups();
		refreshFriendList();
	}

	public void refreshFriendList() {
		FriendsHttp.getFriends(this, userId, mHandler);
	}

	/** The server's relations replace the kept friends, each with its name's first letter. */
	void keep(String json) {
		try {
			JSONArray array = new JSONArray(json);
			// Runs only after the reply parses as an array, so a malformed reply keeps the old
			// friends; a bad record later in the loop leaves only those stored before it.
			friendDB.deleteAllFriendByLoginId(userId);
			for (int i = 0; i < array.length(); i++) {
				JSONObject record = array.getJSONObject(i);
				FriendsMode friend = new Gson().fromJson(record.toString(), FriendsMode.class);
				JSONObject user = record.getJSONObject("friend");
				// Nickname, falling back to phone; optString("phone") gives an empty string when
				// phone is also absent.
				String name = user.optString("nickname", user.optString("phone"));
				friend.setFriendNickname(user.optString("nickname", null));
				friend.setFriendPhone(user.optString("phone", null));
				friend.setFriendAvatar(user.optString("avatar", null));
				friend.setFriendGender(user.optInt("gender"));
				// For example "alice" gives 'A' and stays "A"; "3d" gives '3' and becomes "#"; a
				// non-Latin first letter also falls outside A to Z and becomes "#"; an empty name
				// goes straight to '#'.
				char first = name.isEmpty() ? '#' : Character.toUpperCase(name.charAt(0));
				friend.setFirstSpell(first >= 'A' && first <= 'Z' ? String.valueOf(first) : "#");
				friendDB.insertOrUpdata(friend);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// showGroups runs even after a parse failure, so the list always reflects what is stored.
		showGroups();
	}

	void showGroups() {
		groups.clear();
		for (String key : friendDB.getSortKey(userId)) {
			Map<String, List<FriendsMode>> group = new HashMap<String, List<FriendsMode>>();
			group.put(key, friendDB.getFriendByFirstSpell(userId, key));
			groups.add(group);
		}
		adapter.notifyDataSetChanged();
		// Expanding after notifyDataSetChanged makes the list's group count match groups, so every
		// group opens.
		for (int i = 0; i < groups.size(); i++) {
			celv_friends.expandGroup(i);
		}
	}

	@Click
	void ll_new_friend() {
		startActivityForResult(RequestForFriendActivity.getIntent(this, userId), REQUESTS);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result code, including a cancelled return, counts as having seen the requests.
		if (requestCode == REQUESTS) {
			tv_friend_total.setVisibility(View.GONE);
			// The caller receives this result whenever this activity finishes after the requests
			// screen has returned.
			setResult(Constant.REFRESH_FRIEND_MESSAGE_STATE);
			refreshFriendList();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		// Unregistered before super.onDestroy, while the activity is still valid.
		unregisterReceiver(receiver);
		super.onDestroy();
	}
}
