// Stand-in for the JPush client SDK: there is no push service; setAlias succeeds at once, and a
// pushed message is the broadcast cn.jpush.android.intent.MESSAGE_RECEIVED with its title and text as extras.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
	public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";

	public static void setAlias(Context context, String alias, TagAliasCallback callback) {
		if (callback != null) {
			callback.gotResult(0, alias, null);
		}
	}
}
