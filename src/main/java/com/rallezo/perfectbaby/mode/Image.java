package com.rallezo.perfectbaby.mode;

/**
 * One picture of a photo grid and the size of its cell.
 */
public class Image {
	String url;
	int width;
	int height;

	public Image(String url, int width, int height) {
		this.url = url;
		this.width = width;
		this.height = height;
	}

	public String getUrl() {
		return url;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

}
