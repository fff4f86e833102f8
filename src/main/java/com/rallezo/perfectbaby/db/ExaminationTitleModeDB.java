/*
 * Reads every examination title row in ascending id order.
 */
package com.rallezo.perfectbaby.db;

import com.rallezo.perfectbaby.mode.ExaminationTitleMode;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.OrmLiteDao;

@EBean
public class ExaminationTitleModeDB {
	@OrmLiteDao(helper = DatabaseHelper.class, model = ExaminationTitleMode.class)
	Dao<ExaminationTitleMode, Integer> examinationTitleDao;
	
	/**
	 * Returns null if the query fails, and an empty list when the table has no rows.
	 */
	public List<ExaminationTitleMode> getAllExaminationTitleModes() {
		List<ExaminationTitleMode> result = null;
		QueryBuilder<ExaminationTitleMode, Integer> gqb = examinationTitleDao.queryBuilder();

		try {
			gqb.orderBy("id", true);
			result = examinationTitleDao.query(gqb.prepare());
		} catch (SQLException e1) {
			e1.printStackTrace();
		}
		return result;
	}
}
