/*
 * Finishes the held activity when the clicked view fires, then replaces the default transition
 * with the close-in/close-out animation pair.
 */
package com.rallezo.perfectbaby;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
	final ScanCaremaActivity activity;

	CloseClickListener(ScanCaremaActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
		activity.overridePendingTransition(R.anim.activity_close_in_anim,
				R.anim.activity_close_out_anim);
	}
}
