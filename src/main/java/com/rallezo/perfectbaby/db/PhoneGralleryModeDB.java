/*
 * Reads and writes PhoneGralleryMode rows through the gralleryDao field, keyed by the filename
 * column, and then by date and millionTime within it. A subclass must set that DAO before any
 * method runs. Every method catches SQLException and prints it. On failure, list readers return
 * null or an empty list, getCount returns -1, and writers do nothing.
 */
package com.rallezo.perfectbaby.db;

import com.rallezo.perfectbaby.mode.PhoneGralleryMode;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.OrmLiteDao;

@EBean
public class PhoneGralleryModeDB {
	
	@OrmLiteDao(helper = DatabaseHelper.class, model = PhoneGralleryMode.class)
	Dao<PhoneGralleryMode, Integer> gralleryDao;

	
	/**
	 * createOrUpdate updates the row whose id matches the object, or inserts it when none matches.
	 */
	public void insertOrUpdata(PhoneGralleryMode mode){
		try {
			gralleryDao.createOrUpdate(mode);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Selects only the date column for one filename, grouped by date so each value appears once,
	 * and ordered by the stored date value from highest to lowest. For example, rows with dates A,
	 * A and B give two entries. Each result object carries only its date, and an empty list is
	 * returned both for no rows and on failure.
	 */
	public List<String> getCreateTime(String filename){
		List<String> sortKey = new ArrayList<String>();
		QueryBuilder<PhoneGralleryMode,Integer> qb=gralleryDao.queryBuilder();
		try {
			qb.where().eq("filename", filename);
			qb.selectColumns("date");
			qb.orderBy("date",false);
			qb.groupBy("date");
			PreparedQuery<PhoneGralleryMode> pq=qb.prepare();
			List<PhoneGralleryMode> members=gralleryDao.query(pq);
			for (PhoneGralleryMode member : members) {
				sortKey.add(member.getDate());
			}
			return sortKey;
			
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return sortKey;
		
	}
	
	
	/**
	 * Returns the rows matching both date and filename, highest millionTime first. Returns null if
	 * the query fails, which is not the same as an empty list for no matches.
	 */
	public List<PhoneGralleryMode> getMemberByDate(String date,String filename){
		QueryBuilder<PhoneGralleryMode,Integer> qb = gralleryDao.queryBuilder();
		List<PhoneGralleryMode> list=null;
		try {
			qb.where().eq("date", date).and().eq("filename", filename);
			qb.orderBy("millionTime",false);
			PreparedQuery<PhoneGralleryMode> pq = qb.prepare();
			list = gralleryDao.query(pq);
			
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * Gives the same ordering and null-on-failure rule as getMemberByDate, but filters on filename
	 * only.
	 */
	public List<PhoneGralleryMode> getMemberByFilename(String filename){
		QueryBuilder<PhoneGralleryMode,Integer> qb = gralleryDao.queryBuilder();
		List<PhoneGralleryMode> list=null;
		try {
			qb.where().eq("filename", filename);
			qb.orderBy("millionTime",false);
			PreparedQuery<PhoneGralleryMode> pq = qb.prepare();
			list = gralleryDao.query(pq);
			
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * Removes every row with this filename in one prepared delete.
	 */
	public void delete(String filename){
		DeleteBuilder<PhoneGralleryMode, Integer> db = gralleryDao.deleteBuilder();
		try {
			db.where().eq("filename", filename);
			gralleryDao.delete(db.prepare());
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Loads every row to count them. A result of -1 means the query failed, and 0 means the table
	 * is empty.
	 */
	public int  getCount(){
		int count=-1;
		try {
			count=gralleryDao.queryForAll().size();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return count;
	}
	
}
