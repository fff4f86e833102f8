/*
 * Hands two broadcast actions to the home screen that built this receiver. A startLocation action
 * starts that screen's location setup. A BD_LOCATION action copies the coordinates, city, province
 * and address extras into it.
 */
package com.rallezo.perfectbaby.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.rallezo.perfectbaby.HomeActivity_;
import com.rallezo.perfectbaby.service.LocationService;

public class BdLoactionReceiver extends BroadcastReceiver{
	LocationService service;
	Context mContext;
	HomeActivity_ activity_;
	
	public BdLoactionReceiver(Context context){
		mContext = context;
		// The context must be a HomeActivity_, or this cast throws ClassCastException. The
		// receiver keeps that activity for its whole life.
		activity_ = (HomeActivity_) mContext;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		String actionString = intent.getAction();
		if(actionString.equals("startLocation")){
			activity_.initLocation();
		}else if (actionString.equals("BD_LOCATION")) {
			// Missing keys follow Bundle defaults: 0.0 for the coordinates and null for the
			// strings. The intent must carry an extras Bundle.
			double latitude = intent.getExtras().getDouble("latitude");
			double longitude = intent.getExtras().getDouble("longitude");
			String city = intent.getExtras().getString("city");
			String provice = intent.getExtras().getString("provice");
			String address = intent.getExtras().getString("address");
			activity_.setLatitude(latitude);
			activity_.setLongitude(longitude);
			activity_.setCity(city);
			activity_.setProvice(provice);
			activity_.setAddress(address);
		}
	}

}
