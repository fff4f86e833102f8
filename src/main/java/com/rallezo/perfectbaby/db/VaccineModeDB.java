/*
 * Looks up a single VaccineMode row by its id column through vaccineDao, which a subclass must set
 * first.
 */
package com.rallezo.perfectbaby.db;

import com.rallezo.perfectbaby.mode.VaccineMode;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.OrmLiteDao;

@EBean
public class VaccineModeDB {
	
	@OrmLiteDao(helper = DatabaseHelper.class, model = VaccineMode.class)
	Dao<VaccineMode, Integer> vaccineDao;
	
	
	public VaccineMode getVaccineModeByid(int pid){
		QueryBuilder<VaccineMode, Integer> qb = vaccineDao.queryBuilder();
		VaccineMode mode = null;
		try {
			qb.where().eq("id", pid);
			List<VaccineMode> temp = vaccineDao.query(qb.prepare());
			// An empty or null result maps to null, as does a SQLException, because mode starts as
			// null.
			mode = temp == null || temp.isEmpty() ? null : temp.get(0);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return mode;
	}
}
