package com.rallezo.perfectbaby.mode;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A comment on a feed. The server embeds its author as user; userJson keeps that author in the
 * table. toComment and toname name the comment replied to and its author.
 */
@DatabaseTable
public class CommentMode {

	@DatabaseField(id = true)
	String id;

	@DatabaseField
	String feedId;

	@DatabaseField
	String userJson;

	UserMode user;

	@DatabaseField
	String content;

	@DatabaseField
	String toComment;

	@DatabaseField
	String toname;

	@DatabaseField
	long createdAt;

	public String getId() {
		return id;
	}

	public String getUserJson() {
		return userJson;
	}

	public void setUserJson(String userJson) {
		this.userJson = userJson;
	}

	public UserMode getUser() {
		return user;
	}

	public String getContent() {
		return content;
	}

	public String getToComment() {
		return toComment;
	}

	public String getToname() {
		return toname;
	}

	public void setToname(String toname) {
		this.toname = toname;
	}

}
