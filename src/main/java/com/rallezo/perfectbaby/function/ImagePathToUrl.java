package com.rallezo.perfectbaby.function;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.rallezo.perfectbaby.utils.Constant;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Finds the first picture of the web page at the given URL and posts its absolute URL to the
 * handler (RESPOND_SUCCESSFUL, arg1 3). A page without a picture posts nothing.
 */
public class ImagePathToUrl extends AsyncTask<String, Void, String> {
	private static final Pattern IMG = Pattern.compile("<img[^>]*\\ssrc\\s*=\\s*[\"']([^\"']+)[\"']", Pattern.CASE_INSENSITIVE);
	private final Handler handler;

	public ImagePathToUrl(Handler handler) {
		this.handler = handler;
	}

	@Override
	protected String doInBackground(String... urls) {
		try {
			URL page = new URL(urls[0]);
			InputStream in = page.openStream();
			ByteArrayOutputStream html = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;) {
				html.write(buffer, 0, n);
			}
			in.close();
			Matcher img = IMG.matcher(html.toString("UTF-8"));
			return img.find() ? new URL(page, img.group(1)).toString() : null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(String imageUrl) {
		if (imageUrl != null) {
			Message message = handler.obtainMessage(Constant.RESPOND_SUCCESSFUL, Constant.URL_TO_TITLE, 0, imageUrl);
			handler.sendMessage(message);
		}
	}
}
