/*
 * Saves and reads history records (NewbronReslutHistoryMode) for a login user through historyDao,
 * which the annotation ties to DatabaseHelper. insertOrUpdata adds or replaces one record, and
 * getHistoryByLoginId returns that user's records with the newest createdTime first. If the query
 * throws, it returns null instead.
 */
package com.rallezo.perfectbaby.db;

import com.rallezo.perfectbaby.mode.NewbronReslutHistoryMode;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.OrmLiteDao;

@EBean
public class NewbronReslutHistoryModeDB {
    @OrmLiteDao(helper=DatabaseHelper.class, model=NewbronReslutHistoryMode.class)
    Dao<NewbronReslutHistoryMode,Integer> historyDao;
    /**
     *   插入一条记录
     * @param contact
     */
    public void insertOrUpdata(NewbronReslutHistoryMode contact){
    	try {
			// Inserts when the record's id is new and updates the existing row otherwise.
			historyDao.createOrUpdate(contact);
		} catch (SQLException e) {
			e.printStackTrace();
		}
    }
    
    /**
     *   根据登录用户id 返回历史记录
     * @param logingId
     */
    public List<NewbronReslutHistoryMode> getHistoryByLoginId(String logingId){
    	QueryBuilder<NewbronReslutHistoryMode, Integer> qb = historyDao.queryBuilder();
		List<NewbronReslutHistoryMode> list = null;
		try {
			qb.where().eq("loginUserId", logingId);
			// Sorting descending on createdTime puts the newest record first.
			qb.orderBy("createdTime", false);
			list = historyDao.query(qb.prepare());
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
    }
    
}
