/*
 * Wraps the drafts DAO with methods to save a draft, count drafts, delete by creation time and
 * list one user's drafts newest first. A SQLException is printed and the method returns its
 * default: 0, null or nothing.
 */
package com.rallezo.perfectbaby.db;

import com.rallezo.perfectbaby.mode.DraftsMode;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.OrmLiteDao;

@EBean
public class DraftsModeDB {

	/**
	 * Filled by the DraftsModeDB_ subclass from DatabaseHelper before any method here is used.
	 */
	@OrmLiteDao(helper = DatabaseHelper.class, model = DraftsMode.class)
	Dao<DraftsMode, Integer> draftsDao;

	/**
	 * createOrUpdate updates the row whose id matches the value's id, or inserts the value when no
	 * row matches.
	 */
	public void insertOrUpdata(DraftsMode value) {
		try {
			draftsDao.createOrUpdate(value);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Counts by loading every draft into memory, and returns 0 if the query fails.
	 */
	public int getCount() {
		int result = 0;
		try {
			List<DraftsMode> babylist = draftsDao.queryForAll();
			result = babylist.size();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Removes every draft whose createdTime equals the argument, for any user.
	 */
	public void Delete(long createTime) {
		DeleteBuilder<DraftsMode, Integer> db = draftsDao.deleteBuilder();
		try {
			db.where().eq("createdTime", createTime);
			draftsDao.delete(db.prepare());
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null, not an empty list, when the query fails. The false argument in orderBy sorts
	 * descending, so the latest createdTime comes first.
	 */
	public List<DraftsMode> getAllDraftsList(String userID) {
		List<DraftsMode> resultList = null;
		QueryBuilder<DraftsMode, Integer> qb = draftsDao.queryBuilder();
		try {
			qb.where().eq("userid", userID);
			qb.orderBy("createdTime", false);
			resultList = draftsDao.query(qb.prepare());
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return resultList;
	}
}
