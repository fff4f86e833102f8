/*
 * Holds one feed notification message for the local feedMessage table through ORMLite, keyed by
 * the message id string. Only the fields marked @DatabaseField are stored: the content, the type,
 * the three JSON strings, the read flag, the login user id, the two times and the owner.
 * updatedAt, createdAt and the fromUser, feeds and comment objects live only in memory. An object
 * read back from the database therefore has zero or null in those fields until code sets them.
 */
package com.rallezo.perfectbaby.mode;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "feedMessage")
public class FeedMessageMode {

	/**
	 * Primary key: saving a message whose id already exists addresses the same row instead of
	 * adding a new one.
	 */
	@DatabaseField(id = true)
	String id;// message id

	@DatabaseField
	String content;

	@DatabaseField
	String type;

	@DatabaseField
	String feedJson;

	@DatabaseField
	String commentjson;

	@DatabaseField
	String userJson;

	double updatedAt;

	double createdAt;

	/**
	 * A message built in code starts unread (false) until setHasRead(true) is called.
	 */
	@DatabaseField
	boolean hasRead;

	UserMode fromUser;
	FeedMode feeds;
	CommentMode comment;

	/**
	 * ORMLite takes the column name from the field name, so queries on this column must spell it
	 * LoginUserId, with the capital L.
	 */
	@DatabaseField
	String LoginUserId;

	// for check the database delected the message
	@DatabaseField
	long createdTime;

	@DatabaseField
	long uploadTime;

	@DatabaseField
	String owner;

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public String getLoginUserId() {
		return LoginUserId;
	}

	public void setLoginUserId(String loginUserId) {
		LoginUserId = loginUserId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public UserMode getFromUser() {
		return fromUser;
	}

	public void setFromUser(UserMode fromUser) {
		this.fromUser = fromUser;
	}

	public String getUserJson() {
		return userJson;
	}

	public void setUserJson(String userJson) {
		this.userJson = userJson;
	}

	public boolean isHasRead() {
		return hasRead;
	}

	public void setHasRead(boolean hasRead) {
		this.hasRead = hasRead;
	}

	public FeedMode getFeeds() {
		return feeds;
	}

	public void setFeeds(FeedMode feeds) {
		this.feeds = feeds;
	}

	public String getFeedJson() {
		return feedJson;
	}

	public void setFeedJson(String feedJson) {
		this.feedJson = feedJson;
	}

	public CommentMode getComment() {
		return comment;
	}

	public void setComment(CommentMode comment) {
		this.comment = comment;
	}

	public String getCommentjson() {
		return commentjson;
	}

	public void setCommentjson(String commentjson) {
		this.commentjson = commentjson;
	}

	public double getCreatedAt() {
		return createdAt;
	}

	public void setCreatedAt(double createdAt) {
		this.createdAt = createdAt;
	}

	public double getUpdatedAt() {
		return updatedAt;
	}

	public void setUpdatedAt(double updatedAt) {
		this.updatedAt = updatedAt;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public long getCreatedTime() {
		return createdTime;
	}

	public void setCreatedTime(long createdTime) {
		this.createdTime = createdTime;
	}

	public long getUploadTime() {
		return uploadTime;
	}

	public void setUploadTime(long uploadTime) {
		this.uploadTime = uploadTime;
	}

}
