/*
 * Keeps feed messages (FeedMessageMode) for the logged-in user in the local database through
 * messageDao, which FeedMessageDB_ assigns. Every query and delete filters on the LoginUserId
 * column, and the unread query also checks hasRead. SQLException is printed and swallowed, so the
 * list query then returns null and the count returns 0.
 */
package com.rallezo.perfectbaby.db;

import com.rallezo.perfectbaby.mode.FeedMessageMode;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.OrmLiteDao;

@EBean
public class FeedMessageDB {
    @OrmLiteDao(helper = DatabaseHelper.class, model = FeedMessageMode.class)
    Dao<FeedMessageMode, Integer> messageDao;
    /**
     *  插入或者更新Feed的未读消息
     * @param mode
     */
    public void insertOrUpdata(FeedMessageMode mode){
    	try {
			messageDao.createOrUpdate(mode);
		} catch (SQLException e) {
			e.printStackTrace();
		}
    }
    
    /**
     * 返回登录用户所有未读的消息
     * @return
     */
    public List<FeedMessageMode> getLoginUserALLUnreadFeedMessage(String userId){
    	List<FeedMessageMode> list = null;
    	QueryBuilder<FeedMessageMode, Integer> qb = messageDao.queryBuilder();
    	try {
			// Only rows with hasRead false come back, and the ascending order puts the oldest
			// createdTime first.
			qb.where().eq("LoginUserId", userId).and().eq("hasRead", false);
			qb.orderBy("createdTime", true);
			list = messageDao.query(qb.prepare());
		} catch (SQLException e) {
			e.printStackTrace();
		}
    	return list;
    }
    
    /**
     * 根据userId删除消息
     * 
     * @param userid
     */
    public void deleteAllFeedMessageByUserId(String userid){
    	DeleteBuilder<FeedMessageMode, Integer> db = messageDao.deleteBuilder();
        try{
            // Deletes every message stored for that login user, read or unread.
            db.where().eq("LoginUserId", userid);
            messageDao.delete(db.prepare());
        }catch (SQLException e){
            e.printStackTrace();
        }
    }
    
    /**
	 * 获得登录用户的消息数量
	 * 
	 * @param userId
	 * @return 
	 */
	public int getFeedMessageCount(String userId) {
		QueryBuilder<FeedMessageMode, Integer> qb = messageDao.queryBuilder();
		int size = 0;
		try {
			qb.where().eq("LoginUserId", userId);
			qb.orderBy("createdTime", false);
			List<FeedMessageMode> fs = messageDao.query(qb.prepare());
			// The count is the size of the fetched list, so every matching row is loaded just to
			// count it.
			size = fs.size();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return size;
	}
	
}
