package com.rallezo.perfectbaby.mode;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One item of a check-up; pid is the check-up's id in baby_examination_title. The rows come from
 * res/raw/perfectbaby.
 */
@DatabaseTable(tableName = "examination_content")
public class ExaminationContentMode {

	@DatabaseField(id = true)
	int id;

	@DatabaseField
	int pid;

	@DatabaseField
	String project;

	@DatabaseField
	String content;

	public String getProject() {
		return project;
	}

	public String getContent() {
		return content;
	}

}
