package com.rallezo.perfectbaby.function;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Reports true only when an active network exists, is available and is mobile or Wi-Fi; no active
 * network or any other type gives false.
 */
public class NetState {

	public static boolean getNetState(Context mContext){
		boolean netState = false;
		ConnectivityManager mConnectivityManager = null;
		mConnectivityManager = (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		// May be null when no network is active, which the next check handles.
		NetworkInfo netInfo = mConnectivityManager.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isAvailable()) {

			/** 判断当前网络是否为移动网络或 WiFi */
			if (netInfo.getType() == ConnectivityManager.TYPE_MOBILE
					|| netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				netState = true;
			}else{
				netState = false;
			}
		}else{
			netState = false;
		}
		
		return netState;
	}
}
