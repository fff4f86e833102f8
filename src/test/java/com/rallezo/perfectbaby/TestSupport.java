package com.rallezo.perfectbaby;

import com.google.gson.Gson;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.robolectric.RuntimeEnvironment;

/** Shared test helpers. */
public class TestSupport {

	/** A model as the app gets it: filled by Gson from JSON (single quotes stand for double). */
	public static <T> T json(Class<T> type, String json) {
		return new Gson().fromJson(json.replace('\'', '"'), type);
	}

	/** Ends the process's database, as a new process would find it: the next test starts fresh. */
	public static void releaseDatabase() {
		OpenHelperManager.getHelper(RuntimeEnvironment.getApplication()).close();
		OpenHelperManager.setHelper(null);
	}
}
