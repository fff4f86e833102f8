/*
 * Describes one picture stored by ORMLite and keyed by imageid. The same type also stands for an
 * album entry in a list. imageCount and choice have no DatabaseField, so they live only in memory.
 */
package com.rallezo.perfectbaby.mode;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A picture of the phone's albums (filename is the album), or an album itself with imageCount.
 */
@DatabaseTable
public class PhoneGralleryMode {

	/**
	 * The key is given, not generated, so two pictures with the same imageid cannot be stored as
	 * separate rows.
	 */
	@DatabaseField(id = true)
	long imageid;

	@DatabaseField
	String filename;

	@DatabaseField
	String filenameId;

	@DatabaseField
	String date;// yyyy-MM-dd

	@DatabaseField
	long millionTime;

	@DatabaseField
	String path;

	/**
	 * Not a column: a row read back from the table always has 0 here.
	 */
	int imageCount;

	/**
	 * Also not stored: every row read back from the table starts unchosen.
	 */
	boolean choice;

	public void setImageid(long imageid) {
		this.imageid = imageid;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public void setFilenameId(String filenameId) {
		this.filenameId = filenameId;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setMillionTime(long millionTime) {
		this.millionTime = millionTime;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public int getImageCount() {
		return imageCount;
	}

	public void setImageCount(int imageCount) {
		this.imageCount = imageCount;
	}

	public boolean isChoice() {
		return choice;
	}

	public void setChoice(boolean choice) {
		this.choice = choice;
	}

}
