/*
 * Makes the friends screen that built this receiver reload its list when a refresh_friends_list
 * broadcast arrives. Other actions are ignored.
 */
package com.rallezo.perfectbaby.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.rallezo.perfectbaby.FriendsActivity_;

public class FrefshFriendListReceiver extends BroadcastReceiver{
	Context mContext;
	FriendsActivity_ activity_;
	
	public FrefshFriendListReceiver(Context context){
		mContext = context;
		// The context must be a FriendsActivity_, or the cast throws.
		activity_ = (FriendsActivity_) mContext;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent.getAction().equals("refresh_friends_list")){
			activity_.refreshFriendList();
		}
	}

}
