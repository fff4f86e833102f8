/*
 * Makes a video thumbnail off the UI thread. doInBackground fetches the file through
 * DownloadImageAsynTask.cache into Constant.saveVideoPath, reads a frame with
 * MediaMetadataRetriever and scales it when asked; onPostExecute puts a non-null result on the
 * view. Any failure ends as a null frame.
 */
package com.rallezo.perfectbaby.function;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.rallezo.perfectbaby.utils.Constant;

import java.io.File;
import java.io.IOException;

/**
 * Downloads a video once into the app's video folder and shows its first frame in the ImageView,
 * scaled to size pixels square when scale is set.
 */
public class DownloadVideoAsynTask extends AsyncTask<Void, Void, Bitmap> {
	private final String url;
	private final boolean scale;
	private final int size;
	private final ImageView imageView;

	public DownloadVideoAsynTask(Context context, String url, boolean scale, int size, ImageView imageView) {
		this.url = url;
		this.scale = scale;
		this.size = size;
		this.imageView = imageView;
	}

	@Override
	protected Bitmap doInBackground(Void... params) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			File file = DownloadImageAsynTask.cache(url, Constant.saveVideoPath);
			retriever.setDataSource(file.getPath());
			Bitmap frame = retriever.getFrameAtTime();
			// A null frame is passed on without scaling; with scale false the frame keeps its own
			// size.
			return frame != null && scale ? ImageReadAndZoom.getZoomPicture(frame, size, size) : frame;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} catch (RuntimeException e) {
			e.printStackTrace();
			return null;
		} finally {
			// Release runs on every path; on newer platform levels it declares IOException, hence
			// this catch.
			try {
				retriever.release();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onPostExecute(Bitmap frame) {
		// A failed download or decode leaves the view's current picture in place.
		if (frame != null) {
			imageView.setImageBitmap(frame);
		}
	}
}
