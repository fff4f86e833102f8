/*
 * Groups contacts under one sort key string, a header plus its ContactMember list; it has no
 * ordering logic of its own.
 */
package com.rallezo.perfectbaby.mode;

import java.util.List;

public class SortKeyContacts {
	
	String sortKey;
	
	List<ContactMember> contacts;

	public String getSortKey() {
		return sortKey;
	}

	public void setSortKey(String sortKey) {
		this.sortKey = sortKey;
	}

	public List<ContactMember> getContacts() {
		return contacts;
	}

	public void setContacts(List<ContactMember> contacts) {
		this.contacts = contacts;
	}
	
	

}
