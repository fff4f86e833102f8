package com.rallezo.perfectbaby.mode;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.List;

/**
 * One feed (text 16, photos 2, video 4, voice 8). Gson fills the server's keys (urls, type, text,
 * duration, ...); the screens fill the rest from the embedded user, likes and favourites.
 * whereFeed tells which list the row was cached for.
 */
@DatabaseTable
public class FeedMode {

	@DatabaseField(id = true)
	String id;

	@DatabaseField
	String userid;// the feed's owner

	@DatabaseField
	String loginUserId;

	@DatabaseField
	int whereFeed;

	@DatabaseField
	String baby;// the baby's id

	@DatabaseField
	int type;

	@DatabaseField
	String text;

	@DatabaseField
	String location;

	@DatabaseField
	int duration;

	@DatabaseField
	boolean ispublic;

	@DatabaseField
	long babyMoment;

	@DatabaseField
	long feedCreated;

	@DatabaseField
	String tag;// the day, yyyy-MM-dd

	@DatabaseField
	String urlsjson;

	List<String> urls;

	@DatabaseField
	String userJson;

	@DatabaseField
	int upCount;

	@DatabaseField
	int commentCount;

	@DatabaseField
	boolean up;

	@DatabaseField
	String likeId;// the login user's like, to cancel it

	@DatabaseField
	boolean fav;

	@DatabaseField
	String favId;// the login user's favourite, to cancel it

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public void setLoginUserId(String loginUserId) {
		this.loginUserId = loginUserId;
	}

	public void setWhereFeed(int whereFeed) {
		this.whereFeed = whereFeed;
	}

	public String getBaby() {
		return baby;
	}

	public void setBaby(String baby) {
		this.baby = baby;
	}

	public int getType() {
		return type;
	}

	public String getText() {
		return text;
	}

	public String getLocation() {
		return location;
	}

	public int getDuration() {
		return duration;
	}

	public boolean isIspublic() {
		return ispublic;
	}

	public long getBabyMoment() {
		return babyMoment;
	}

	public void setBabyMoment(long babyMoment) {
		this.babyMoment = babyMoment;
	}

	public long getFeedCreated() {
		return feedCreated;
	}

	public void setFeedCreated(long feedCreated) {
		this.feedCreated = feedCreated;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getUrlsjson() {
		return urlsjson;
	}

	public void setUrlsjson(String urlsjson) {
		this.urlsjson = urlsjson;
	}

	public List<String> getUrls() {
		return urls;
	}

	public String getUserJson() {
		return userJson;
	}

	public void setUserJson(String userJson) {
		this.userJson = userJson;
	}

	public int getUpCount() {
		return upCount;
	}

	public void setUpCount(int upCount) {
		this.upCount = upCount;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	public boolean isUp() {
		return up;
	}

	public void setUp(boolean up) {
		this.up = up;
	}

	public String getLikeId() {
		return likeId;
	}

	public void setLikeId(String likeId) {
		this.likeId = likeId;
	}

	public boolean isFav() {
		return fav;
	}

	public void setFav(boolean fav) {
		this.fav = fav;
	}

	public String getFavId() {
		return favId;
	}

	public void setFavId(String favId) {
		this.favId = favId;
	}

}
