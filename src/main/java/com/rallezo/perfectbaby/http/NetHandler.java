/*
 * A subclass builds one request and implements handleRsp, and start() runs it. With a network, a
 * new thread runs request(), which builds the URL or body, sends the stored cookie, reads the
 * status and body, and stores any Set-Cookie. Every outcome ends in reply(), which posts the
 * Bundle to this Handler. Because the handler is bound to the main looper, handleRsp always runs
 * on the main thread.
 */
package com.rallezo.perfectbaby.http;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.rallezo.perfectbaby.common.MultipartEntityWithProgressBar;
import com.rallezo.perfectbaby.common.PersistentCookieStore;
import com.rallezo.perfectbaby.function.NetState;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * One request to the server. start() sends it on a worker thread; handleRsp then gets, on the main
 * thread, a Bundle with int "code" (the HTTP status, -100 when the request failed, -200 when there
 * is no network) and String "data" (the body, a text for the user with -200, never null).
 * GET and DELETE params go in the query, POST and PUT params in a form body when there is no JSON
 * body. The session cookie is kept in one PersistentCookieStore for every request.
 */
public abstract class NetHandler extends Handler {
	/**
	 * Among these codes, only METHOD_UPLOAD_FILE builds a multipart POST. The other codes pick the
	 * HTTP verb.
	 */
	public static final int METHOD_GET = 1;
	public static final int METHOD_POST = 2;
	public static final int METHOD_PUT = 3;
	public static final int METHOD_DELETE = 4;
	public static final int METHOD_UPLOAD_FILE = 5;

	/** The server's base URL, a setting: the system property perfectbaby.server. */
	public static final String SERVER = System.getProperty("perfectbaby.server", "http://127.0.0.1:8080");
	public static final String BAKIP = SERVER + "/";

	private final Context context;
	private final int method;
	private final String path;
	private final List<BasicNameValuePair> params;
	private final JSONObject body;
	/**
	 * Read on the worker thread and used only for METHOD_UPLOAD_FILE, so it must be set before
	 * start().
	 */
	private MultipartEntityWithProgressBar.WriteListener uploadListener;

	public NetHandler(Context context, int method, String path, List<BasicNameValuePair> params, JSONObject body) {
		// The main looper is used, so handleRsp runs on the UI thread whichever thread built this
		// handler.
		super(Looper.getMainLooper());
		this.context = context;
		this.method = method;
		this.path = path;
		this.params = params;
		this.body = body;
	}

	public void setUploadListener(MultipartEntityWithProgressBar.WriteListener uploadListener) {
		this.uploadListener = uploadListener;
	}

	public void start() {
		// Without a network no thread starts, but the reply still goes through sendMessage, so
		// handleRsp runs later, not inside start().
		if (!NetState.getNetState(context)) {
			reply(-200, "网络连接不可用，请检查网络设置");
			return;
		}
		new Thread() {
			@Override
			public void run() {
				try {
					request();
				} catch (IOException e) {
					e.printStackTrace();
					reply(-100, "");
				}
			}
		}.start();
	}

	private void request() throws IOException {
		String form = form();
		String url = SERVER + path;
		if ((method == METHOD_GET || method == METHOD_DELETE) && !form.isEmpty()) {
			// The form is joined to any query already in the path: "/feed?x=1" with params a=b
			// gives "/feed?x=1&a=b".
			url += (path.contains("?") ? "&" : "?") + form;
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(15000);
		connection.setReadTimeout(30000);
		PersistentCookieStore cookies = new PersistentCookieStore(context);
		String cookie = cookies.getCookieHeader();
		if (!cookie.isEmpty()) {
			connection.setRequestProperty("Cookie", cookie);
		}
		byte[] out = null;
		MultipartEntityWithProgressBar multipart = null;
		if (method == METHOD_UPLOAD_FILE) {
			connection.setRequestMethod("POST");
			multipart = new MultipartEntityWithProgressBar(uploadListener);
			for (BasicNameValuePair pair : params) {
				// The value of a param named "filename" is a local path, sent as the file part
				// "file". Every other param becomes a text part.
				if (pair.getName().equals("filename")) {
					multipart.addPart("file", new File(pair.getValue()));
				} else {
					multipart.addPart(pair.getName(), pair.getValue());
				}
			}
			connection.setRequestProperty("Content-Type", multipart.getContentType());
			// Fixed-length streaming needs the whole multipart length before anything is written,
			// and that length is cast to int here.
			connection.setFixedLengthStreamingMode((int) multipart.getContentLength());
		} else {
			connection.setRequestMethod(method == METHOD_POST ? "POST" : method == METHOD_PUT ? "PUT"
					: method == METHOD_DELETE ? "DELETE" : "GET");
			if (method == METHOD_POST || method == METHOD_PUT) {
				if (body != null) {
					out = body.toString().getBytes("UTF-8");
					connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
				} else {
					out = form.getBytes("UTF-8");
					connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
				}
			}
		}
		// GET and DELETE leave both null, so no body is opened or written.
		if (out != null || multipart != null) {
			connection.setDoOutput(true);
			OutputStream stream = connection.getOutputStream();
			if (multipart != null) {
				multipart.writeTo(stream);
			} else {
				stream.write(out);
			}
			stream.close();
		}
		int code = connection.getResponseCode();
		for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
			// Header names are matched without case. getHeaderFields lists the status line under a
			// null key, and equalsIgnoreCase(null) is false, so that entry is skipped.
			if ("Set-Cookie".equalsIgnoreCase(header.getKey())) {
				cookies.addCookies(header.getValue());
			}
		}
		// From status 400 the body comes from the error stream. That stream may be null, which
		// leaves data as "".
		InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		if (in != null) {
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;) {
				data.write(buffer, 0, n);
			}
			in.close();
		}
		connection.disconnect();
		reply(code, data.toString("UTF-8"));
	}

	private String form() throws IOException {
		StringBuilder form = new StringBuilder();
		for (BasicNameValuePair pair : params) {
			if (form.length() > 0) {
				form.append('&');
			}
			// Names and values are URL-encoded as UTF-8: "a b" and "x&y" give "a+b=x%26y".
			form.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
					.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
		}
		return form.toString();
	}

	/**
	 * Callable from any thread, since sendMessage queues the message on this handler's looper.
	 */
	private void reply(int code, String data) {
		Message msg = obtainMessage();
		Bundle bundle = new Bundle();
		bundle.putInt("code", code);
		bundle.putString("data", data);
		msg.setData(bundle);
		sendMessage(msg);
	}

	@Override
	public void handleMessage(Message msg) {
		handleRsp(msg);
	}

	/**
	 * Implementations read "code" and "data" from msg.getData(), which reply() fills.
	 */
	public abstract void handleRsp(Message msg);
}
