/*
 * Keeps a local copy of ContactMember rows and serves it to callers through an ORMLite DAO
 * injected by ContactsModeDB_. The copy can be listed whole or by sortKey, reduced to its distinct
 * sort keys or phone numbers, searched by phone, and cleared. Failed queries are printed and give
 * an empty list, null or no change.
 */
package com.rallezo.perfectbaby.db;

import com.rallezo.perfectbaby.mode.ContactMember;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.OrmLiteDao;

@EBean
public class ContactsModeDB {

	@OrmLiteDao(helper = DatabaseHelper.class, model = ContactMember.class)
	Dao<ContactMember, Integer> contactDao;
	
	/**
	 * Inserts when the contact's id is new and updates otherwise.
	 */
	public void insertOrUpdata(ContactMember contact){
		try {
			contactDao.createOrUpdate(contact);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public List<String> getSortKey(){
		List<String> sortKey = new ArrayList<String>();
		QueryBuilder<ContactMember, Integer> qb = contactDao.queryBuilder();
		// Only the sortKey column is read, so the other fields of the returned objects stay unset.
		qb.selectColumns("sortKey");
		qb.orderBy("sortKey", true);
		// Grouping gives one entry per distinct key in ascending order. For example, stored keys
		// A, B, A give [A, B]. The result is an empty list, never null, when the table is empty or
		// the query fails.
		qb.groupBy("sortKey");
		try {
			List<ContactMember> members = contactDao.query(qb.prepare());
			for(ContactMember member: members ){
				sortKey.add(member.getSortKey());
			}
			return sortKey;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return sortKey;
	}
	public List<String> getAllPhone(){
		List<String> phone = new ArrayList<String>();
		QueryBuilder<ContactMember, Integer> qb = contactDao.queryBuilder();
		// Reads only the phone column. Duplicates are kept and the order is not set; the list is
		// empty on failure.
		qb.selectColumns("contact_phone");
		try {
			List<ContactMember> members = contactDao.query(qb.prepare());
			for(ContactMember member: members ){
				phone.add(member.getContact_phone());
			}
			return phone;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return phone;
	}
	
	public List<ContactMember> getMemberBySortKey(String sortKey){
		QueryBuilder<ContactMember, Integer> qb = contactDao.queryBuilder();
		List<ContactMember> list = null;
		try {
			qb.where().eq("sortKey", sortKey);
			// Contacts under one sort key, sorted by name. Null only if the query throws.
			qb.orderBy("contact_name", true);
			list = contactDao.query(qb.prepare());
			return list;

		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}
	/** 根据手机号码查询对应的对象 */
	public ContactMember getContactByPhonenum(String phone){
		QueryBuilder<ContactMember, Integer> qb = contactDao.queryBuilder();
		ContactMember member = null;
		try {
			qb.where().eq("contact_phone", phone);
			List<ContactMember> members = contactDao.query(qb.prepare());
			// When several contacts share a number, the first row returned wins. Null when no
			// contact has that number.
			member = members.size() == 0?null:members.get(0);
			return member;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return member;
	}
	
	public List<ContactMember> getAllContacts(){
		QueryBuilder<ContactMember, Integer> qb = contactDao.queryBuilder();
		List<ContactMember> members = null;
		// Every contact, ordered by sortKey; null if the query fails.
		qb.orderBy("sortKey", true);
		try {
			members = contactDao.query(qb.prepare());
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return members;
	}
	
	public void DeleteAll(){
		DeleteBuilder<ContactMember, Integer> db = contactDao.deleteBuilder();
		try {
			// A delete builder with no where clause removes every contact row.
			db.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
	}
	
}
