package com.rallezo.perfectbaby.mode;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * ORMLite table with one row per baby item. The string id is the primary key, so two rows never
 * share an id.
 */
@DatabaseTable(tableName = "BabyVaccineAndExaminationState")
public class BabyVaccineAndExaminationState implements Serializable {

	// there are save the state of this examination and vaccine
	// these can see the local database;
	@DatabaseField(id = true)
	String id;

	/**
	 * Holds TYPE_VACCINE or TYPE_EXNAMATION, defined below.
	 */
	@DatabaseField
	int type;// vaccine or examination

	@DatabaseField
	String alertTime;// alert time for user

	@DatabaseField
	String babyid;// baby id

	@DatabaseField
	String doTime;// do the times for cur examnation or vaccne

	/**
	 * Holds one of FINISH, WILL_BEGINING, TIME_OUT or UNFINISH. isFinished is a separate column,
	 * and this class does not keep the two in step.
	 */
	@DatabaseField
	int state;// state ing this baby has cur time examnation - finish or not

	@DatabaseField
	int pid;// this baby examination or vaccine id

	@DatabaseField
	boolean isFinished;

	@DatabaseField
	String birthday;

	@DatabaseField
	int alertType;

	@DatabaseField
	int vaccineId;

	@DatabaseField
	boolean isShown;
	
	@DatabaseField
	String loginUserId;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getAlertTime() {
		return alertTime;
	}

	public void setAlertTime(String alertTime) {
		this.alertTime = alertTime;
	}

	public String getDoTime() {
		return doTime;
	}

	public void setDoTime(String doTime) {
		this.doTime = doTime;
	}

	public String getBabyid() {
		return babyid;
	}

	public void setBabyid(String babyid) {
		this.babyid = babyid;
	}

	// vaccine finish or will begining or timeout
	public final static int FINISH = 1;
	public final static int WILL_BEGINING = 2;
	/**
	 * The type and state constants share values (FINISH and TYPE_VACCINE are both 1), so a bare
	 * int does not show which group it belongs to.
	 */
	public final static int TYPE_VACCINE = 1;
	public final static int TYPE_EXNAMATION = 2;
	public final static int TIME_OUT = 3;
	public final static int UNFINISH=4;

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getPid() {
		return pid;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	public boolean isFinished() {
		return isFinished;
	}

	public void setFinished(boolean isFinished) {
		this.isFinished = isFinished;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public int getAlertType() {
		return alertType;
	}

	public void setAlertType(int alertType) {
		this.alertType = alertType;
	}

	public int getVaccineId() {
		return vaccineId;
	}

	public void setVaccineId(int vaccineId) {
		this.vaccineId = vaccineId;
	}

	public boolean isShown() {
		return isShown;
	}

	public void setShown(boolean isShown) {
		this.isShown = isShown;
	}

	public String getLoginUserId() {
		return loginUserId;
	}

	public void setLoginUserId(String loginUserId) {
		this.loginUserId = loginUserId;
	}
	

}
