package com.rallezo.perfectbaby;

import android.app.Activity;
import android.os.Bundle;

/**
 * The barcode scanner's screen, kept so that CloseClickListener has its activity: scanning is
 * not in this code, and nothing opens it. Its back button closes it.
 */
public class ScanCaremaActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scan_camera);
		findViewById(R.id.btn_scan_back).setOnClickListener(new CloseClickListener(this));
	}
}
