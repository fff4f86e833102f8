/*
 * Builds a multipart/form-data request body and streams it to an OutputStream while reporting
 * progress. Each addPart call queues byte[] headers and File parts in order. getContentType and
 * getContentLength describe that same boundary and list, and writeTo copies every part and then
 * the closing boundary, calling the listener after each chunk. All parts should be added before
 * getContentLength or writeTo, since both read the list as it stands.
 */
package com.rallezo.perfectbaby.common;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * A multipart/form-data body of text fields and files. While it is written, the listener (may be
 * null) hears how many bytes of the whole are out.
 */
public class MultipartEntityWithProgressBar {

	/**
	 * Receives the bytes written so far and the total that getContentLength gave.
	 */
	public interface WriteListener {
		void registerWrite(long length_now, long length_all);
	}

	/**
	 * One boundary per instance, built from the creation time, shared by every head, the end and
	 * the content type.
	 */
	private final String boundary = "----perfectbaby" + System.currentTimeMillis();
	private final WriteListener listener;
	private final List<Object> parts = new ArrayList<Object>();// byte[] heads and texts, Files

	public MultipartEntityWithProgressBar(WriteListener listener) {
		this.listener = listener;
	}

	public void addPart(String name, String value) throws IOException {
		// A text field is a single byte[]: boundary line, disposition, blank line, value and CRLF.
		parts.add(head("Content-Disposition: form-data; name=\"" + name + "\"\r\n\r\n" + value + "\r\n"));
	}

	public void addPart(String name, File file) throws IOException {
		parts.add(head("Content-Disposition: form-data; name=\"" + name + "\"; filename=\"" + file.getName()
				+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n"));
		// The file stays a File, so its bytes are read from disk only in writeTo and its length
		// comes from the file system.
		parts.add(file);
		parts.add("\r\n".getBytes("UTF-8"));
	}

	private byte[] head(String text) throws IOException {
		return ("--" + boundary + "\r\n" + text).getBytes("UTF-8");
	}

	public String getContentType() {
		return "multipart/form-data; boundary=" + boundary;
	}

	public long getContentLength() throws IOException {
		// The total is the closing boundary plus every byte[] length plus each File's size now; a
		// 1000-byte file adds 1000.
		long length = end().length;
		for (Object part : parts) {
			length += part instanceof File ? ((File) part).length() : ((byte[]) part).length;
		}
		return length;
	}

	private byte[] end() throws IOException {
		return ("--" + boundary + "--\r\n").getBytes("UTF-8");
	}

	public void writeTo(OutputStream out) throws IOException {
		long total = getContentLength();
		long written = 0;
		for (Object part : parts) {
			InputStream in = part instanceof File ? new FileInputStream((File) part)
					: new ByteArrayInputStream((byte[]) part);
			byte[] buffer = new byte[8192];
			// read returns -1 at the end, which stops the loop; every chunk is reported at once.
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
				written += n;
				if (listener != null) {
					listener.registerWrite(written, total);
				}
			}
			in.close();
		}
		// The closing boundary bypasses the chunk loop, so the last call reports total over total.
		out.write(end());
		if (listener != null) {
			listener.registerWrite(total, total);
		}
	}
}
