/*
 * Initializes the Baidu map SDK with the application context at process start.
 */
package com.rallezo.perfectbaby;

import android.app.Application;

import com.baidu.mapapi.SDKInitializer;

public class RallezoPerfactbabyApplication extends Application {
	
	public void onCreate() {
		//百度地图Key初始化
		SDKInitializer.initialize(getApplicationContext());
		super.onCreate();
	}

}
