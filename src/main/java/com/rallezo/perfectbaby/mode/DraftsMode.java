package com.rallezo.perfectbaby.mode;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A feed that could not be sent, kept on the phone with its local files.
 */
@DatabaseTable
public class DraftsMode {

	@DatabaseField(id = true)
	long createdTime;

	@DatabaseField
	String userid;

	@DatabaseField
	String baby;

	@DatabaseField
	int type;

	@DatabaseField
	String text;

	@DatabaseField
	String filesJson;// local paths, a JSON array

	public DraftsMode() {
	}

	public DraftsMode(long createdTime, String userid, String baby, int type, String text, String filesJson) {
		this.createdTime = createdTime;
		this.userid = userid;
		this.baby = baby;
		this.type = type;
		this.text = text;
		this.filesJson = filesJson;
	}

	public String getText() {
		return text;
	}

}
