/*
 * Calls backHomeActivity on the home screen that built this receiver when the
 * Constant.ACTION_GO_TO_HOME_ACTIVITY broadcast arrives.
 */
package com.rallezo.perfectbaby.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.rallezo.perfectbaby.HomeActivity_;
import com.rallezo.perfectbaby.utils.Constant;

public class GoToHomeActivityReceiver extends BroadcastReceiver{
	Context mContext;
	HomeActivity_ activity;
	
	public GoToHomeActivityReceiver(Context context){
		mContext = context;
		// The context must be a HomeActivity_, or the cast throws.
		activity = (HomeActivity_) mContext;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent.getAction().equals(Constant.ACTION_GO_TO_HOME_ACTIVITY)){
			// Console trace only; it does not change the flow.
			System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>go to home>>>>>>>>");
			activity.backHomeActivity();
		}
	}

}
