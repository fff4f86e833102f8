// Stand-in for the Baidu map SDK: nothing to initialise; locations come from the platform.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
	public static void initialize(Context context) {
	}
}
