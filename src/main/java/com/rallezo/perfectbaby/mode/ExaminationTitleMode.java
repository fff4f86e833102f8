/*
 * Describes one examination entry that ORMLite stores in the baby_examination_title table: its age
 * label, its project, the reminder text and the key items, all as plain strings. Being
 * Serializable, an instance can also be put into a Bundle or Intent extra.
 */
package com.rallezo.perfectbaby.mode;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

//the title of one examination 
@DatabaseTable(tableName = "baby_examination_title")
public class ExaminationTitleMode implements Serializable {

	/**
	 * id is the primary key, so storing a title whose id already exists targets that same row;
	 * because it is an int, a title whose id was never set has id 0.
	 */
	@DatabaseField(id = true)
	int id;//remote id 

	@DatabaseField
	String time;// baby examination 几个月 月;

	@DatabaseField
	String examinationProject; // baby examination 项目

	@DatabaseField
	String alert;// remind

	@DatabaseField
	String keyProjectRead;// 重点项目

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getExaminationProject() {
		return examinationProject;
	}

	public void setExaminationProject(String examinationProject) {
		this.examinationProject = examinationProject;
	}

	public String getAlert() {
		return alert;
	}

	public void setAlert(String alert) {
		this.alert = alert;
	}

	public String getKeyProjectRead() {
		return keyProjectRead;
	}

	public void setKeyProjectRead(String keyProjectRead) {
		this.keyProjectRead = keyProjectRead;
	}

}
