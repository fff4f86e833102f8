/*
 * Stores one past newborn lookup in the newbron_search_history table. Each row holds the birthday
 * searched with, the reply kept as raw JSON text, a creation time and the login user it belongs
 * to.
 */
package com.rallezo.perfectbaby.mode;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

//save the search history when user search the blood code 
@DatabaseTable(tableName = "newbron_search_history")
public class NewbronReslutHistoryMode {

	/**
	 * The blood code is the primary key, so there is one row per code, and a repeat search with
	 * the same code targets the existing row.
	 */
	@DatabaseField(id = true)
	String bloodCode;

	@DatabaseField
	String birthday;

	@DatabaseField
	String reslutJson;

	// for check the database delected the message
	@DatabaseField
	long createdTime;

	@DatabaseField
	String loginUserId;

	public String getLoginUserId() {
		return loginUserId;
	}

	public void setLoginUserId(String loginUserId) {
		this.loginUserId = loginUserId;
	}

	public String getBloodCode() {
		return bloodCode;
	}

	public void setBloodCode(String bloodCode) {
		this.bloodCode = bloodCode;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getReslutJson() {
		return reslutJson;
	}

	public void setReslutJson(String reslutJson) {
		this.reslutJson = reslutJson;
	}

	public long getCreatedTime() {
		return createdTime;
	}

	public void setCreatedTime(long createdTime) {
		this.createdTime = createdTime;
	}

}
