// Stand-in for the ShareSDK platform plug-in: its name only.
package cn.sharesdk.sina.weibo;

public class SinaWeibo {
	public static final String NAME = "SinaWeibo";
}
