package com.rallezo.perfectbaby;

import backend.BackendServer;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Starts the backend stand-in once for the test run, on a free port, and points the app at it
 * through the perfectbaby.server property (surefire registers this listener).
 */
public class ServerListener extends RunListener {
	@Override
	public void testRunStarted(Description description) throws Exception {
		if (System.getProperty("perfectbaby.server") == null) {
			System.setProperty("perfectbaby.server", BackendServer.start(0).url());
		}
	}
}
