package com.rallezo.perfectbaby.http;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide values kept in memory, such as the login user's JSON under "users".
 */
public class MemoryHandler {
	private static final MemoryHandler INSTANCE = new MemoryHandler();
	private final Map<String, String> values = new HashMap<String, String>();

	public static MemoryHandler getInstance() {
		return INSTANCE;
	}

	public synchronized void setKey(String key, String value) {
		values.put(key, value);
	}
}
