package com.rallezo.perfectbaby.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.rallezo.perfectbaby.HomeActivity_;

public class GoToHomeActivityReceiver extends BroadcastReceiver{
	Context mContext;
	HomeActivity_ activity;
	
	/**
	 * The context must be a HomeActivity_, otherwise the cast fails here.
	 */
	public GoToHomeActivityReceiver(Context context){
		mContext = context;
		activity = (HomeActivity_) mContext;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// The action contains spaces and must match the sender's string exactly.
		if(intent.getAction().equals("go to home Activity")){
			System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>go to home>>>>>>>>");
			activity.backHomeActivity();
		}
	}

}
