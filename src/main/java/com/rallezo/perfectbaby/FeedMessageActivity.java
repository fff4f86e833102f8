/*
 * Shows the logged-in user's unread feed messages from the local database, asks the server for
 * newer ones on start, and marks a tapped message read only after the server confirms. A single
 * Handler receives every server reply: a fetch reply goes to keep, which stores each message, and
 * a read reply uses the tapped position carried in msg.arg2. show reloads the list from the
 * database after every change, so the database, not the server reply, decides what is on screen.
 */
package com.rallezo.perfectbaby;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.rallezo.perfectbaby.adapter.FeedMessageAdapter;
import com.rallezo.perfectbaby.db.FeedMessageDB;
import com.rallezo.perfectbaby.db.FeedMessageDB_;
import com.rallezo.perfectbaby.db.UserModeDB_;
import com.rallezo.perfectbaby.http.OtherHttp;
import com.rallezo.perfectbaby.mode.FeedMessageMode;
import com.rallezo.perfectbaby.mode.UserMode;
import com.rallezo.perfectbaby.utils.Constant;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The unread comments and likes on the user's feeds. A tap marks one read and opens its feed.
 */
public class FeedMessageActivity extends Activity implements AdapterView.OnItemClickListener {
	UserMode user;
	FeedMessageDB messageDB;
	/**
	 * The adapter holds this same list object, so show refills it in place; assigning a new list
	 * would leave the adapter showing the old one.
	 */
	final List<FeedMessageMode> messages = new ArrayList<FeedMessageMode>();
	FeedMessageAdapter adapter;

	public static Intent getIntent(Context context) {
		return new Intent(context, FeedMessageActivity.class);
	}

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == Constant.RESPOND_SUCCESSFUL && msg.arg1 == Constant.GET_FEED_MESSAGE) {
				keep((String) msg.obj);
			} else if (msg.what == Constant.RESPOND_SUCCESSFUL && msg.arg1 == Constant.READED_MESSAGE) {
				// arg2 is the position onItemClick passed to updateFeedMessageState, so the
				// confirmed message is taken out of the shown list before it is saved as read.
				FeedMessageMode read = messages.remove(msg.arg2);
				read.setHasRead(true);
				messageDB.insertOrUpdata(read);
				show();
				// keep stores a null feed JSON when "feeds" is null, so such a message is only
				// marked read and nothing opens.
				if (read.getFeedJson() != null) {
					open(read.getFeedJson());
				}
			} else if (msg.what == Constant.RESPOND_FAIL) {
				Toast.makeText(FeedMessageActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feed_message);
		// The last logged-in user's id scopes the server request and every database query below,
		// so a user must exist here.
		user = UserModeDB_.getInstance_(this).getLastLoginUser();
		messageDB = FeedMessageDB_.getInstance_(this);
		adapter = new FeedMessageAdapter(this, messages, getResources().getDisplayMetrics().density);
		ListView list = (ListView) findViewById(R.id.ptrlv_feed_message);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		// Showing the stored unread messages before the request fills the screen at once; the
		// reply then refreshes it through keep.
		show();
		OtherHttp.getAllUnreadMessage(this, user.getId(), 0, mHandler);
	}

	/** The server's unread messages, kept with their user, feed and comment as JSON. */
	void keep(String json) {
		try {
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.getJSONObject(i);
				// Gson fills the flat fields, and the nested objects are then stored separately as
				// raw JSON strings.
				FeedMessageMode message = new Gson().fromJson(item.toString(), FeedMessageMode.class);
				// getJSONObject throws when "fromUser" is missing, which ends the loop; messages
				// stored before that item stay stored.
				message.setUserJson(item.getJSONObject("fromUser").toString());
				message.setFeedJson(item.isNull("feeds") ? null : item.getJSONObject("feeds").toString());
				message.setCommentjson(item.isNull("comment") ? null : item.getJSONObject("comment").toString());
				message.setLoginUserId(user.getId());
				message.setCreatedTime((long) message.getCreatedAt());
				messageDB.insertOrUpdata(message);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// show runs after the catch, so messages saved before a parse failure still appear.
		show();
	}

	void show() {
		messages.clear();
		messages.addAll(messageDB.getLoginUserALLUnreadFeedMessage(user.getId()));
		findViewById(R.id.ll_no_feed_message).setVisibility(messages.isEmpty() ? View.VISIBLE : View.GONE);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The message stays in the list until the server confirms; the position travels with the
		// request so the reply can find it.
		OtherHttp.updateFeedMessageState(this, messages.get(position).getId(), position, mHandler);
	}

	void open(String feedJson) {
		try {
			// The feed id is read from the stored feed JSON; if "id" is missing the exception is
			// only logged and nothing opens.
			startActivity(FeedDetailActivity.getIntent(this, new JSONObject(feedJson).getString("id")));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
