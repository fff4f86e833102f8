/*
 * Keeps UserMode rows in userModeDao. It saves users, counts them, and finds one user either by
 * the most recent lastLoginTime or by phone. Each method catches SQLException and prints it. The
 * lookups return null and the count returns 0 on failure, so a failure cannot be told apart from
 * an empty table.
 */
package com.rallezo.perfectbaby.db;

import com.rallezo.perfectbaby.mode.UserMode;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.OrmLiteDao;

@EBean
public class UserModeDB {
	@OrmLiteDao(helper = DatabaseHelper.class, model = UserMode.class)
	Dao<UserMode, Integer> userModeDao;
	
	/**
	 * createOrUpdate inserts the user, or updates the row that has the same id.
	 */
	public void insertOrUpdata(UserMode user){
		try {
			System.out.println("UserMOdeDB--start createOrUpdate method");
			userModeDao.createOrUpdate(user);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The query is sorted by lastLoginTime descending, so element 0 is the user with the highest
	 * stored lastLoginTime. Gives null when the table has no rows.
	 */
	public UserMode getLastLoginUser(){
		QueryBuilder<UserMode,Integer> qb=userModeDao.queryBuilder();
		qb.orderBy("lastLoginTime", false);
		try {
			PreparedQuery<UserMode> pq=qb.prepare();
			List<UserMode> userList=userModeDao.query(pq);
			if (userList.size()==0||userList==null) {
				return null;
			} else {
				return userList.get(0);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Counts by loading all rows. Gives 0 both for an empty table and for a failed query.
	 */
	public int getCount(){
		int count=0;
		try {
			List<UserMode> userList = userModeDao.queryForAll();
			count=userList.size();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return count;
	}
	
	
	/**
	 * Matches the phone column exactly and returns the first row found, or null when none matches.
	 */
	public UserMode findUserByPhone(String phone){
		QueryBuilder<UserMode,Integer> qb=userModeDao.queryBuilder();
		try {
			qb.where().eq("phone", phone);
			PreparedQuery<UserMode> pq=qb.prepare();
			List<UserMode> userList=userModeDao.query(pq);
			if(userList.size()!=0 && userList!=null){
				return userList.get(0);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	
}
