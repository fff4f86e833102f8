/*
 * Makes the movement screen that built this receiver reload its list when a refresh_movement_list
 * broadcast arrives. Other actions are ignored.
 */
package com.rallezo.perfectbaby.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.rallezo.perfectbaby.MovementActivity_;

public class FrefshMovementListReceiver extends BroadcastReceiver{
	Context mContext;
	MovementActivity_ activity_;
	
	public FrefshMovementListReceiver(Context context){
		mContext = context;
		// The context must be a MovementActivity_, or the cast throws.
		activity_ = (MovementActivity_) mContext;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent.getAction().equals("refresh_movement_list")){
			activity_.refershList();
		}
	}

}
