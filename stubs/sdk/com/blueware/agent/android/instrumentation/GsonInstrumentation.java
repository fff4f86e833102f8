// Stand-in for the OneAPM (blueware) agent: converts as Gson does.
package com.blueware.agent.android.instrumentation;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class GsonInstrumentation {
	public static String toJson(Gson gson, Object src, Type typeOfSrc) {
		return gson.toJson(src, typeOfSrc);
	}

	public static <T> T fromJson(Gson gson, String json, Type typeOfT) {
		return gson.fromJson(json, typeOfT);
	}
}
