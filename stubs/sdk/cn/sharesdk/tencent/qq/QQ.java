// Stand-in for the ShareSDK platform plug-in: its name only.
package cn.sharesdk.tencent.qq;

public class QQ {
	public static final String NAME = "QQ";
}
