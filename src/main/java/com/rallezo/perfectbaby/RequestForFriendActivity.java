/*
 * Lists the logged-in user's stored friend requests and accepts one at a time through mHandler.
 * The adapter posts CONFIRM_ADD_FRIEND with the tapped RequestMessage, and the handler keeps it in
 * accepting while the server confirms. On success the request is marked accepted and saved, its
 * read state is sent to the server, other screens are told to refresh through the
 * "refresh_friends_list" broadcast, and the list is reloaded from the database. Any RESPOND_FAIL
 * shows the server's message.
 */
package com.rallezo.perfectbaby;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.rallezo.perfectbaby.adapter.RequestFriendsMessageAdapter;
import com.rallezo.perfectbaby.db.RequestMessageDB;
import com.rallezo.perfectbaby.db.RequestMessageDB_;
import com.rallezo.perfectbaby.http.FriendsHttp;
import com.rallezo.perfectbaby.http.OtherHttp;
import com.rallezo.perfectbaby.mode.RequestMessage;
import com.rallezo.perfectbaby.utils.Constant;

import java.util.ArrayList;
import java.util.List;

/**
 * The friend requests the refresh service has kept: accept one to become friends.
 */
public class RequestForFriendActivity extends Activity {
	String userId;
	RequestMessageDB requestDB;
	final List<RequestMessage> requests = new ArrayList<RequestMessage>();
	RequestFriendsMessageAdapter adapter;
	/**
	 * The request awaiting confirmation. A second tap before the reply replaces it, and the reply
	 * is then applied to the newer one.
	 */
	RequestMessage accepting;

	public static Intent getIntent(Context context, String userId) {
		return new Intent(context, RequestForFriendActivity.class).putExtra("userId", userId);
	}

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// msg.obj must be the RequestMessage the adapter posted.
			if (msg.what == Constant.CONFIRM_ADD_FRIEND) {
				accepting = (RequestMessage) msg.obj;
				FriendsHttp.confirmAddFriend(RequestForFriendActivity.this, userId, accepting.getRequestUserID(), mHandler);
			} else if (msg.what == Constant.RESPOND_SUCCESSFUL && msg.arg1 == Constant.CONFIRM_ADD_FRIEND) {
				// Saving the accepted flag locally lets show() reload the list with the new state.
				accepting.setAccept(true);
				requestDB.insertOrUpdata(accepting);
				OtherHttp.changeRequestAddFriendReadState(RequestForFriendActivity.this, accepting.getId(), mHandler);
				sendBroadcast(new Intent("refresh_friends_list"));
				show();
			} else if (msg.what == Constant.RESPOND_FAIL) {
				Toast.makeText(RequestForFriendActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_request_for_friend);
		userId = getIntent().getStringExtra("userId");
		requestDB = RequestMessageDB_.getInstance_(this);
		adapter = new RequestFriendsMessageAdapter(this, requests, getResources().getDisplayMetrics().density, mHandler);
		((ListView) findViewById(R.id.lv_request_friends)).setAdapter(adapter);
		show();
	}

	void show() {
		requests.clear();
		// The shared list is refilled in place because the adapter holds the same instance. The
		// empty label is shown only when no request is stored.
		requests.addAll(requestDB.getLoginUserALLRequestForFriendListGroupBy(userId));
		findViewById(R.id.ll_no_new_friend_req_msg).setVisibility(requests.isEmpty() ? View.VISIBLE : View.GONE);
		adapter.notifyDataSetChanged();
	}
}
