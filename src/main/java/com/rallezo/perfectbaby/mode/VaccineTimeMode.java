package com.rallezo.perfectbaby.mode;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One dose of the vaccine schedule: pid is the vaccine's id, month the baby's age in months when
 * it is due, time that age as the list shows it. The rows come from res/raw/perfectbaby.
 */
@DatabaseTable(tableName = "vaccine_time")
public class VaccineTimeMode {

	@DatabaseField(id = true)
	int id;

	@DatabaseField
	int pid;

	@DatabaseField
	String vaccineName;

	@DatabaseField
	boolean mastInjection;

	@DatabaseField
	boolean free;

	@DatabaseField
	String injectionsTimes;

	@DatabaseField
	int month;

	@DatabaseField
	String time;

	public int getId() {
		return id;
	}

	public int getPid() {
		return pid;
	}

	public String getVaccineName() {
		return vaccineName;
	}

	public boolean isMastInjection() {
		return mastInjection;
	}

	public boolean isFree() {
		return free;
	}

	public String getInjectionsTimes() {
		return injectionsTimes;
	}

	public int getMonth() {
		return month;
	}

	public String getTime() {
		return time;
	}

}
