package com.rallezo.perfectbaby.mode;

import com.google.gson.Gson;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One feed (text 16, photos 2, video 4, voice 8). Gson fills the server's keys (urls, type, text,
 * duration, ...); the screens fill the rest from the embedded user, likes and favourites.
 * whereFeed tells which list the row was cached for.
 */
@DatabaseTable
public class FeedMode {
	/** whereFeed: the list a row was cached for. */
	public static final int WHERE_BABY = 1;
	public static final int WHERE_MOVEMENT = 2;
	public static final int WHERE_SQUARE_NEWEST = 3;
	public static final int WHERE_SQUARE_HOTTEST = 4;
	public static final int WHERE_PERSONAL = 5;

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

	/**
	 * A feed of the server (with its user, comment, like and favor included) as the login user
	 * sees it: whether they liked or favoured it, the counts, and the day it belongs to.
	 */
	public static FeedMode fromServer(JSONObject json, String loginUserId, int whereFeed) throws JSONException {
		FeedMode feed = new Gson().fromJson(json.toString(), FeedMode.class);
		feed.userid = json.optString("owner");
		feed.loginUserId = loginUserId;
		feed.whereFeed = whereFeed;
		feed.urlsjson = feed.urls == null ? null : new Gson().toJson(feed.urls);
		feed.userJson = json.has("user") ? json.getJSONObject("user").toString() : null;
		feed.feedCreated = json.optLong("createdAt");
		feed.babyMoment = (long) json.optDouble("moment", 0);
		feed.tag = new SimpleDateFormat("yyyy-MM-dd").format(new Date(feed.babyMoment > 0 ? feed.babyMoment : feed.feedCreated));
		JSONArray likes = json.optJSONArray("like");
		feed.upCount = likes == null ? 0 : likes.length();
		for (int i = 0; likes != null && i < likes.length(); i++) {
			if (likes.getJSONObject(i).optString("userId").equals(loginUserId)) {
				feed.up = true;
				feed.likeId = likes.getJSONObject(i).getString("id");
			}
		}
		JSONArray favors = json.optJSONArray("favor");
		for (int i = 0; favors != null && i < favors.length(); i++) {
			if (favors.getJSONObject(i).optString("userId").equals(loginUserId)) {
				feed.fav = true;
				feed.favId = favors.getJSONObject(i).getString("id");
			}
		}
		JSONArray comments = json.optJSONArray("comment");
		feed.commentCount = comments == null ? 0 : comments.length();
		return feed;
	}

	/** Every feed of a server array, as fromServer gives it. */
	public static List<FeedMode> listFromServer(String jsonArray, String loginUserId, int whereFeed) throws JSONException {
		JSONArray array = new JSONArray(jsonArray);
		List<FeedMode> feeds = new ArrayList<FeedMode>();
		for (int i = 0; i < array.length(); i++) {
			feeds.add(fromServer(array.getJSONObject(i), loginUserId, whereFeed));
		}
		return feeds;
	}

}
