/*
 * Reads VaccineTimeMode rows through vaccineTimeDao, which is a static field. Every instance
 * therefore shares one DAO, and the last setup to run decides which DAO that is. The static
 * getVaccineTimeMode works only after some subclass instance has set the field. Failures print the
 * exception and return null.
 */
package com.rallezo.perfectbaby.db;

import com.rallezo.perfectbaby.mode.VaccineTimeMode;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.OrmLiteDao;

@EBean
public class VaccineTimeModeDB {
	
	@OrmLiteDao(helper = DatabaseHelper.class, model = VaccineTimeMode.class)
	static
	Dao<VaccineTimeMode, Integer> vaccineTimeDao;
	
	
	/**
	 * Returns all rows sorted by id ascending, or null if the query fails.
	 */
	public List<VaccineTimeMode> getAllVaccineTimeModes(){
		QueryBuilder<VaccineTimeMode, Integer> qb = vaccineTimeDao.queryBuilder();
		List<VaccineTimeMode> list=null;
		try {
			qb.orderBy("id", true);
			list = vaccineTimeDao.query(qb.prepare());
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * Column pid is compared with vaccineId and column id with pid. The first match is returned,
	 * or null when nothing matches or the query fails.
	 */
	public static VaccineTimeMode getVaccineTimeMode(int vaccineId,int pid){
		QueryBuilder<VaccineTimeMode, Integer> qb = vaccineTimeDao.queryBuilder();
		VaccineTimeMode mode=null;
		try {
			qb.where().eq("pid", vaccineId).and().eq("id", pid);
			List<VaccineTimeMode> list = vaccineTimeDao.query(qb.prepare());
			mode = list==null || list.size()==0 ? null : list.get(0); 
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return mode;
	}
	
	
	
}
