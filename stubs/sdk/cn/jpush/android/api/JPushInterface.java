// Stand-in for the JPush client SDK: there is no push service; setAlias succeeds at once.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
	public static void setAlias(Context context, String alias, TagAliasCallback callback) {
		if (callback != null) {
			callback.gotResult(0, alias, null);
		}
	}
}
