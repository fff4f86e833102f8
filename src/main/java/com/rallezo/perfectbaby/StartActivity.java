package com.rallezo.perfectbaby;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

/**
 * The launcher: shows the start screen for a moment, then opens the home screen.
 */
public class StartActivity extends Activity {
	static final long SHOW_MILLIS = 1500;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				HomeActivity_.intent(StartActivity.this).start();
				finish();
			}
		}, SHOW_MILLIS);
	}
}
