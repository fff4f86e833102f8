/*
 * Saves, counts, lists and deletes BabyMode rows through an ORMLite DAO that the subclass
 * BabyModeDB_ injects. Rows are scoped to a user by the owner column. Each method catches
 * SQLException and prints it, leaving a fallback result: 0 for counts, null for lists and no
 * change for writes.
 */
package com.rallezo.perfectbaby.db;

import com.rallezo.perfectbaby.mode.BabyMode;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.OrmLiteDao;

@EBean
public class BabyModeDB {

	@OrmLiteDao(helper = DatabaseHelper.class, model = BabyMode.class)
	Dao<BabyMode, Integer> babyDao;
	
	/**
	 * createOrUpdate inserts the row when its id is not stored yet and updates it otherwise.
	 */
	public void insertOrUpdata(BabyMode baby){
		try {
			babyDao.createOrUpdate(baby);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public int getCount(){
		int i = 0;
		try {
			// Counts by loading every row into memory.
			List<BabyMode> babylist = babyDao.queryForAll();
			i = babylist.size();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return i;
		
	}
	
	public List<BabyMode> getBabysByOwnerId(String ownerid){
		QueryBuilder<BabyMode, Integer> qb = babyDao.queryBuilder();
		List<BabyMode> babies = null;
		try {
			qb.where().eq("owner", ownerid);
			// Oldest first by createdAt. The result is null only if the query throws.
			qb.orderBy("createdAt", true);
			babies = babyDao.query(qb.prepare());
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return babies;
	}
	
	public void deleteBabyById(String babyid){
		DeleteBuilder<BabyMode, Integer> db = babyDao.deleteBuilder();
		try {
			db.where().eq("id", babyid);
			babyDao.delete(db.prepare());
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns 0 both when the user owns no rows and when the query fails.
	 */
	public int getCountByUserId(String userID){
		QueryBuilder<BabyMode, Integer> qb = babyDao.queryBuilder();
		int i = 0;
		try {
			qb.where().eq("owner", userID);
			List<BabyMode> babies = babyDao.query(qb.prepare());
			if(babies != null)
				i = babies.size();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return i;
	}
	/**
	 * Deletes every row whose owner equals userid; when nothing matches, nothing is deleted.
	 */
	public void deleteBabyByLoginUserId(String userid){
		DeleteBuilder<BabyMode, Integer> db = babyDao.deleteBuilder();
		try {
			db.where().eq("owner", userid);
			babyDao.delete(db.prepare());
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
	}
}
