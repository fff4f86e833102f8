/*
 * Groups a list of gallery items under one date string. The constructor keeps the given list
 * reference as it is, without copying it, so later changes to that list show up here.
 */
package com.rallezo.perfectbaby.mode;

import java.util.List;

public class GrallerySortByDateMode {
	String date;
	List<PhoneGralleryMode> grallerylist;

	public GrallerySortByDateMode(String date, List<PhoneGralleryMode> grallerylist) {
		super();
		this.date = date;
		this.grallerylist = grallerylist;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public List<PhoneGralleryMode> getGrallerylist() {
		return grallerylist;
	}

	public void setGrallerylist(List<PhoneGralleryMode> grallerylist) {
		this.grallerylist = grallerylist;
	}

}
