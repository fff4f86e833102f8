/*
 * Each row stores one number of a contact, and rows of the same contact share contact_id. Rows are
 * filled through setters, and only the phone and sort key have getters.
 */
package com.rallezo.perfectbaby.mode;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One phone number of an address-book contact; a contact with several numbers gives several rows.
 */
@DatabaseTable
public class ContactMember {

	/**
	 * ORMLite assigns this id on insert, so new rows leave it at 0.
	 */
	@DatabaseField(generatedId = true)
	int id;

	@DatabaseField
	int contact_id;

	@DatabaseField
	String contact_name;

	@DatabaseField
	String contact_phone;

	/**
	 * The key written by setSortKey and read back by getSortKey.
	 */
	@DatabaseField
	String sortKey;

	public void setContact_id(int contact_id) {
		this.contact_id = contact_id;
	}

	public void setContact_name(String contact_name) {
		this.contact_name = contact_name;
	}

	public String getContact_phone() {
		return contact_phone;
	}

	public void setContact_phone(String contact_phone) {
		this.contact_phone = contact_phone;
	}

	public String getSortKey() {
		return sortKey;
	}

	public void setSortKey(String sortKey) {
		this.sortKey = sortKey;
	}

}
