/*
 * Decodes the file twice on a worker thread: a bounds-only pass reads the size and picks a sample
 * size, and the second pass decodes the reduced bitmap for getSquarePicture to crop and scale.
 * onPostExecute then runs on the main thread.
 */
package com.rallezo.perfectbaby.function;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

/**
 * Shows a picture of the phone, cut to a square of width pixels, while the view's tag is still
 * its path.
 */
public class showBitmapImageAsynTask extends AsyncTask<Void, Void, Bitmap> {
	private final String path;
	private final ImageView imageView;
	private final int width;

	public showBitmapImageAsynTask(Context context, String path, ImageView imageView, int width) {
		this.path = path;
		this.imageView = imageView;
		this.width = width;
	}

	@Override
	protected Bitmap doInBackground(Void... params) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int side = Math.min(options.outWidth, options.outHeight);
		// The shorter side over the target gives the sample size: side 2000 and width 300 give 6,
		// which the decoder rounds down to 4. A zero width is read as 1, and a picture smaller
		// than width keeps 1.
		options.inSampleSize = Math.max(1, side / Math.max(1, width));
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			return null;
		}
		return ImageReadAndZoom.getSquarePicture(bitmap, width);
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		// A recycled row whose tag now holds another path drops this late result, so it cannot
		// show the wrong picture.
		if (bitmap != null && path.equals(imageView.getTag())) {
			imageView.setImageBitmap(bitmap);
		}
	}
}
