package com.rallezo.perfectbaby.mode;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A favourite of the user: the favoured feed's JSON, grouped by tag (the month it was favoured).
 */
@DatabaseTable
public class FavMode {

	@DatabaseField(id = true)
	String id;

	@DatabaseField
	String userId;

	@DatabaseField
	String tag;// yyyy-MM

	@DatabaseField
	long createdAt;

	@DatabaseField
	String jsonString;

	FeedMode feed;

	public String getId() {
		return id;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getJsonString() {
		return jsonString;
	}

	public void setJsonString(String jsonString) {
		this.jsonString = jsonString;
	}

	public long getCreatedAt() {
		return createdAt;
	}

	public FeedMode getFeed() {
		return feed;
	}

	public void setFeed(FeedMode feed) {
		this.feed = feed;
	}

}
