package com.rallezo.perfectbaby;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.rallezo.perfectbaby.function.SaveFile;

import java.io.File;

/**
 * Takes a photo with the system camera into a new file of the app's picture folder and gives
 * its path back as "image_path".
 */
public class UseCameraActivity extends Activity {
	private static final int CAMERA = 1;
	File photo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		photo = SaveFile.getOutputMediaFile(SaveFile.MEDIA_TYPE_IMAGE, System.currentTimeMillis());
		Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
		startActivityForResult(camera, CAMERA);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			setResult(RESULT_OK, new Intent().putExtra("image_path", photo.getPath()));
		}
		finish();
	}
}
