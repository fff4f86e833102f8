package com.rallezo.perfectbaby.function;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.rallezo.perfectbaby.utils.MD5Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Downloads a picture once into saveDir (named by the MD5 of its URL), then shows it in the
 * ImageView: scaled to size pixels square, round for an avatar, and only while the view's tag is
 * still the URL when checkTag is set (a recycled row may show another picture by then). Every
 * picture is cut to a square, so feedPicture and id change nothing.
 */
public class DownloadImageAsynTask extends AsyncTask<Void, Void, Bitmap> {
	private final String url;
	private final String saveDir;
	private final ImageView imageView;
	private final int size;
	private final boolean round;
	private final boolean checkTag;

	public DownloadImageAsynTask(Context context, String url, String saveDir, ImageView imageView, int size,
			boolean round, boolean checkTag, boolean feedPicture, String id) {
		this.url = url;
		this.saveDir = saveDir;
		this.imageView = imageView;
		this.size = size;
		this.round = round;
		this.checkTag = checkTag;
	}

	public DownloadImageAsynTask(Context context, String url, String saveDir, ImageView imageView, int size,
			boolean round) {
		this(context, url, saveDir, imageView, size, round, false, false, null);
	}

	@Override
	protected Bitmap doInBackground(Void... params) {
		try {
			File file = cache(url, saveDir);
			Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
			if (bitmap == null) {
				return null;
			}
			bitmap = ImageReadAndZoom.getSquarePicture(bitmap, size);
			return round ? ImageReadAndZoom.toRoundCorner(bitmap, size / 2) : bitmap;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** The file under dir that holds what url serves, downloaded the first time. */
	static File cache(String url, String dir) throws IOException {
		File folder = new File(dir);
		folder.mkdirs();
		File file = new File(folder, MD5Util.MD5(url));
		if (!file.exists()) {
			File part = new File(folder, file.getName() + ".part");
			InputStream in = new URL(url).openStream();
			FileOutputStream out = new FileOutputStream(part);
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			out.close();
			in.close();
			part.renameTo(file);
		}
		return file;
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		if (bitmap != null && (!checkTag || url.equals(imageView.getTag()))) {
			imageView.setImageBitmap(bitmap);
		}
	}
}
