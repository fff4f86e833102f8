package com.rallezo.perfectbaby.mode;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * A baby of a user, as the server's /baby records carry it. A BabyMode with no id stands for the
 * "add a baby" row of the baby chooser.
 */
@DatabaseTable
public class BabyMode implements Serializable {

	@DatabaseField(id = true)
	String id;

	@DatabaseField
	String name;

	@DatabaseField
	int gender;// 1 男, 2 女, 0 未设置

	@DatabaseField
	String birthday;// yyyy-MM-dd

	@DatabaseField
	String avatar;

	@DatabaseField
	String owner;

	@DatabaseField
	int ownersex;

	@DatabaseField
	long createdAt;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getGender() {
		return gender;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getAvatar() {
		return avatar;
	}

	public int getOwnersex() {
		return ownersex;
	}

}
