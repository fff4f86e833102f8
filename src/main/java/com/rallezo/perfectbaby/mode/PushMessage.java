/*
 * A received message persisted by ORMLite; the empty constructor lets ORMLite rebuild rows, the
 * other fills a new one.
 */
package com.rallezo.perfectbaby.mode;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A message pushed to the phone, kept until it is read.
 */
@DatabaseTable
public class PushMessage {

	/**
	 * The database assigns this on insert, so a new message's id stays 0 until saved.
	 */
	@DatabaseField(generatedId = true)
	int id;

	@DatabaseField
	String title;

	@DatabaseField
	String content;

	@DatabaseField
	long receivedTime;

	public PushMessage() {
	}

	public PushMessage(String title, String content, long receivedTime) {
		this.title = title;
		this.content = content;
		this.receivedTime = receivedTime;
	}

	public String getContent() {
		return content;
	}

}
