// Stand-in for ShareSDK: a share or an authorisation completes at once through the caller's
// listener. An authorised user is this phone's user of the platform (its ANDROID_ID).
package cn.sharesdk.framework;

import android.content.Context;
import android.graphics.Bitmap;
import android.provider.Settings;

import java.util.HashMap;
import java.util.UUID;

public class Platform {
	public static final int SHARE_WEBPAGE = 4;
	private static final int ACTION_AUTHORIZING = 1;
	private static final int ACTION_SHARE = 9;

	private final Context context;
	private final String name;
	private PlatformActionListener listener;
	private PlatformDb db;

	Platform(Context context, String name) {
		this.context = context;
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public PlatformDb getDb() {
		return db;
	}

	public void authorize() {
		db = new PlatformDb(name + "-" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID),
				UUID.randomUUID().toString());
		if (listener != null) {
			listener.onComplete(this, ACTION_AUTHORIZING, new HashMap<String, Object>());
		}
	}

	public void share(ShareParams params) {
		if (listener != null) {
			listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
		}
	}

	public static class ShareParams {
		String text, title, titleUrl, url, imageUrl, site, siteUrl;
		Bitmap imageData;
		int shareType;

		public void setText(String text) { this.text = text; }
		public void setTitle(String title) { this.title = title; }
		public void setTitleUrl(String titleUrl) { this.titleUrl = titleUrl; }
		public void setUrl(String url) { this.url = url; }
		public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
		public void setImageData(Bitmap imageData) { this.imageData = imageData; }
		public void setShareType(int shareType) { this.shareType = shareType; }
		public void setSite(String site) { this.site = site; }
		public void setSiteUrl(String siteUrl) { this.siteUrl = siteUrl; }
	}
}
