// Stand-in for the ShareSDK platform plug-in: its name only.
package cn.sharesdk.wechat.friends;

public class Wechat {
	public static final String NAME = "Wechat";
}
