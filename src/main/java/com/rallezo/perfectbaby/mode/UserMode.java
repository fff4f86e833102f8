package com.rallezo.perfectbaby.mode;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * A user as the server sends it (Gson fills the fields by their JSON keys), kept in the table
 * user_info. The row with the newest lastLoginTime is the app's current user.
 */
@DatabaseTable(tableName = "user_info")
public class UserMode implements Serializable {

	@DatabaseField(id = true)
	String id;

	@DatabaseField
	String phone;

	@DatabaseField
	String nickname;

	@DatabaseField
	String avatar;

	@DatabaseField
	int gender;// 1 男, 2 女

	@DatabaseField
	String city;

	@DatabaseField
	boolean isLogin;

	@DatabaseField
	long lastLoginTime;

	public String getId() {
		return id;
	}

	public String getPhone() {
		return phone;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public boolean isLogin() {
		return isLogin;
	}

	public void setLogin(boolean isLogin) {
		this.isLogin = isLogin;
	}

	public void setLastLoginTime(long lastLoginTime) {
		this.lastLoginTime = lastLoginTime;
	}

}
