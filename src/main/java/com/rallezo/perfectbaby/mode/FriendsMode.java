/*
 * Only the four relation fields of the server record have getters. The friend fields and blocked
 * have setters, so a row can be filled in and changed after it is created. firstSpell holds the
 * letter that the friends list groups by.
 */
package com.rallezo.perfectbaby.mode;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A relation record of the server (id, userid, relationid, blocked), kept with the friend's
 * name, phone, avatar and gender and the first letter that groups the friends list.
 */
@DatabaseTable
public class FriendsMode {

	/**
	 * The relation record's id is the primary key, so the table keeps one row per relation id.
	 */
	@DatabaseField(id = true)
	String id;

	@DatabaseField
	String userid;

	@DatabaseField
	String relationid;

	/**
	 * Has a setter, so the blocked state can change on a stored row without a new record.
	 */
	@DatabaseField
	boolean blocked;

	@DatabaseField
	String friendNickname;

	@DatabaseField
	String friendPhone;

	@DatabaseField
	String friendAvatar;

	@DatabaseField
	int friendGender;

	/**
	 * The grouping letter of the friends list, set with setFirstSpell.
	 */
	@DatabaseField
	String firstSpell;

	public String getId() {
		return id;
	}

	public String getUserid() {
		return userid;
	}

	public String getRelationid() {
		return relationid;
	}

	public boolean isBlocked() {
		return blocked;
	}

	public void setBlocked(boolean blocked) {
		this.blocked = blocked;
	}

	public String getFriendNickname() {
		return friendNickname;
	}

	public void setFriendNickname(String friendNickname) {
		this.friendNickname = friendNickname;
	}

	public String getFriendPhone() {
		return friendPhone;
	}

	public void setFriendPhone(String friendPhone) {
		this.friendPhone = friendPhone;
	}

	public String getFriendAvatar() {
		return friendAvatar;
	}

	public void setFriendAvatar(String friendAvatar) {
		this.friendAvatar = friendAvatar;
	}

	public int getFriendGender() {
		return friendGender;
	}

	public void setFriendGender(int friendGender) {
		this.friendGender = friendGender;
	}

	public String getFirstSpell() {
		return firstSpell;
	}

	public void setFirstSpell(String firstSpell) {
		this.firstSpell = firstSpell;
	}

}
