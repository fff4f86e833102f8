package com.rallezo.perfectbaby.mode;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A friend request: a "follow" notification of the server (Gson fills id, owner, content,
 * hasRead and fromUser), kept with the asking user's details copied out of fromUser.
 */
@DatabaseTable
public class RequestMessage {

	@DatabaseField(id = true)
	String id;

	@DatabaseField
	String owner;// the login user the request is for

	@DatabaseField
	String content;// the verification text

	@DatabaseField
	boolean hasRead;

	UserMode fromUser;

	@DatabaseField
	boolean accept;

	@DatabaseField
	String avatar;

	@DatabaseField
	String nickname;

	@DatabaseField
	int gender;

	@DatabaseField
	String requestUserID;

	@DatabaseField
	String requestUserPhone;

	public String getId() {
		return id;
	}

	public String getContent() {
		return content;
	}

	public boolean isIsread() {
		return hasRead;
	}

	public UserMode getFromUser() {
		return fromUser;
	}

	public boolean isAccept() {
		return accept;
	}

	public void setAccept(boolean accept) {
		this.accept = accept;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public String getRequestUserID() {
		return requestUserID;
	}

	public void setRequestUserID(String requestUserID) {
		this.requestUserID = requestUserID;
	}

	public void setRequestUserPhone(String requestUserPhone) {
		this.requestUserPhone = requestUserPhone;
	}

}
