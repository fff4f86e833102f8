// Stand-in for the ShareSDK platform plug-in: its name only.
package cn.sharesdk.wechat.moments;

public class WechatMoments {
	public static final String NAME = "WechatMoments";
}
