// Stand-in for ShareSDK: what an authorisation gives, the user's id and token on the platform.
package cn.sharesdk.framework;

public class PlatformDb {
	private final String userId;
	private final String token;

	PlatformDb(String userId, String token) {
		this.userId = userId;
		this.token = token;
	}

	public String getUserId() {
		return userId;
	}

	public String getToken() {
		return token;
	}
}
