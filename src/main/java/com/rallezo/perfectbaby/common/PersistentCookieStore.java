package com.rallezo.perfectbaby.common;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;
import java.util.Map;

/**
 * The server's cookies, kept in the app's preferences so that the login session outlives the
 * process: name=value pairs; a cookie with Max-Age=0 is removed.
 */
public class PersistentCookieStore
{
	private final SharedPreferences preferences;

	public PersistentCookieStore(Context context) {
		preferences = context.getSharedPreferences("cookies", Context.MODE_PRIVATE);
	}

	/** Stores the cookies of a response's Set-Cookie headers. */
	public void addCookies(List<String> setCookieHeaders) {
		SharedPreferences.Editor editor = preferences.edit();
		for (String header : setCookieHeaders) {
			String[] nameValue = header.split(";")[0].split("=", 2);
			if (header.toLowerCase().contains("max-age=0") || nameValue.length < 2) {
				editor.remove(nameValue[0].trim());
			} else {
				editor.putString(nameValue[0].trim(), nameValue[1].trim());
			}
		}
		editor.commit();
	}

	/** The Cookie header for a request, empty when there is no cookie. */
	public String getCookieHeader() {
		StringBuilder header = new StringBuilder();
		for (Map.Entry<String, ?> cookie : preferences.getAll().entrySet()) {
			if (header.length() > 0) {
				header.append("; ");
			}
			header.append(cookie.getKey()).append('=').append(cookie.getValue());
		}
		return header.toString();
	}
}
