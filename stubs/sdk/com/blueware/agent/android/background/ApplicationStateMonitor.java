// Stand-in for the OneAPM (blueware) agent: application state tracking, which reports nothing.
package com.blueware.agent.android.background;

public class ApplicationStateMonitor {
	private static final ApplicationStateMonitor INSTANCE = new ApplicationStateMonitor();

	public static ApplicationStateMonitor getInstance() {
		return INSTANCE;
	}

	public void activityStarted() {
	}

	public void activityStopped() {
	}
}
