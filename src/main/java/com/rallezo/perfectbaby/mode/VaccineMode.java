package com.rallezo.perfectbaby.mode;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A vaccine and what the detail screen tells of it. The rows come from res/raw/perfectbaby.
 */
@DatabaseTable(tableName = "vaccine")
public class VaccineMode {

	@DatabaseField(id = true)
	int id;

	@DatabaseField
	String name;

	@DatabaseField
	String intro;

	@DatabaseField
	String disease;// the diseases it prevents

	@DatabaseField
	String vaccination;// where and how it is given

	@DatabaseField
	String precautions;

	@DatabaseField
	String avoid;

	@DatabaseField
	String attendance;

	@DatabaseField
	String otherChoice;

	public String getName() {
		return name;
	}

	public String getIntro() {
		return intro;
	}

	public String getDisease() {
		return disease;
	}

	public String getVaccination() {
		return vaccination;
	}

	public String getPrecautions() {
		return precautions;
	}

	public String getAvoid() {
		return avoid;
	}

	public String getAttendance() {
		return attendance;
	}

	public String getOtherChoice() {
		return otherChoice;
	}

}
