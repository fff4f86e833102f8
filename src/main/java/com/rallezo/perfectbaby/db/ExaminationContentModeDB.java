/*
 * Looks up the examination content rows that belong to one parent id, in ascending id order.
 */
package com.rallezo.perfectbaby.db;

import com.rallezo.perfectbaby.mode.ExaminationContentMode;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.OrmLiteDao;

@EBean
public class ExaminationContentModeDB {
	@OrmLiteDao(helper = DatabaseHelper.class, model = ExaminationContentMode.class)
	Dao<ExaminationContentMode, Integer> examinationDao;

	/**
	 * Returns null if the query fails, and an empty list when no row has that pid.
	 */
	public List<ExaminationContentMode> getExaminationContentModesByPid(int pid) {
		List<ExaminationContentMode> result = null;
		QueryBuilder<ExaminationContentMode, Integer> gqb = examinationDao.queryBuilder();

		try {
			gqb.where().eq("pid", pid);
			gqb.orderBy("id", true);
			result = examinationDao.query(gqb.prepare());
		} catch (SQLException e1) {
			e1.printStackTrace();
		}
		return result;
	}

}
