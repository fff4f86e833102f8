// Stand-in for the OneAPM (blueware) agent: parses as new JSONObject(String) does.
package com.blueware.agent.android.instrumentation;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONObjectInstrumentation {
	public static JSONObject init(String json) throws JSONException {
		return new JSONObject(json);
	}
}
