/*
 * Updates two unread badges on the home screen from broadcasts. A new-message action drives the
 * mine red circle and a new-feed-message action drives the feed count, both from the
 * listnewMessagetotal extra.
 */
package com.rallezo.perfectbaby.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.rallezo.perfectbaby.HomeActivity_;
import com.rallezo.perfectbaby.utils.Constant;

public class NewMessageReceiver extends BroadcastReceiver{
	Context mContext;
	HomeActivity_ activity;
	
	public NewMessageReceiver(Context context){
		mContext = context;
		activity = (HomeActivity_) mContext;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent.getAction().equals(Constant.ACTION_NEW_MESSAGE)){
			// A missing extra reads as 0, which hides the badge. Any positive total shows it; for
			// example, 3 passes VISIBLE with 3.
			int total = intent.getIntExtra("listnewMessagetotal", 0);
			if(total > 0)
				activity.showMineRedCircleVisibility(View.VISIBLE,total);
			else 
				activity.showMineRedCircleVisibility(View.INVISIBLE,total);
			
		}else if(intent.getAction().equals(Constant.ACTION_NEW_FEED_MESSAGE)){
			// Same rule for the feed badge: a total of 0 or less passes INVISIBLE along with that
			// total.
			int total = intent.getIntExtra("listnewMessagetotal", 0);
			if(total> 0)
				activity.showNewFeedMessageTotal(View.VISIBLE,total);
			else 
				activity.showNewFeedMessageTotal(View.INVISIBLE,total);
		}

	}

}
