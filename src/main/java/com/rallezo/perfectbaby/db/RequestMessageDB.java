/*
 * Stores RequestMessage rows in requestDao and looks them up either by the owner column, for a
 * login user's list, or by the id column, for a single request. Deletes use the same two keys.
 * Each call catches SQLException and prints it, so callers see null for a failed list or lookup,
 * and a failed delete leaves the rows in place without any signal.
 */
package com.rallezo.perfectbaby.db;

import com.rallezo.perfectbaby.mode.RequestMessage;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.OrmLiteDao;

@EBean
public class RequestMessageDB {
	
	@OrmLiteDao(helper = DatabaseHelper.class, model = RequestMessage.class)
	Dao<RequestMessage, Integer> requestDao;
	
	public void insertOrUpdata(RequestMessage mode){
		try {
			requestDao.createOrUpdate(mode);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Returns every message whose owner equals ownerId. Returns null if the query fails, and an
	 * empty list if no message matches.
	 */
	public List<RequestMessage> getLoginUserALLRequestForFriendList(String ownerId){
		
		QueryBuilder<RequestMessage, Integer> qb = requestDao.queryBuilder();
		List<RequestMessage> li = null ;
		try {
			qb.where().eq("owner", ownerId);
			li = requestDao.query(qb.prepare());
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return li;
		
	}
	
    /**
     * The id column is matched against the string; when several rows match, only the first row
     * returned by the query is kept. Gives null for no match and also on failure.
     */
    public RequestMessage getMessageByRequestID(String requestID){
		
		QueryBuilder<RequestMessage, Integer> qb = requestDao.queryBuilder();
		RequestMessage li = null ;
		try {
			qb.where().eq("id", requestID);
			List<RequestMessage> messagelist = requestDao.query(qb.prepare());
			if (messagelist != null && messagelist.size()>0) {
				li = messagelist.get(0);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return li;
		
	}
	
    public void deleteRequestMessage(String requestID){
		DeleteBuilder<RequestMessage,Integer> db=requestDao.deleteBuilder();
		try {
			db.where().eq("id", requestID);
			requestDao.delete(db.prepare());
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
    
    /**
     * Clears all messages owned by loginId with a single prepared delete.
     */
    public void deleteAllRequestFriendMessageByUserId(String loginId){
		DeleteBuilder<RequestMessage,Integer> db=requestDao.deleteBuilder();
		try {
			db.where().eq("owner", loginId);
			requestDao.delete(db.prepare());
		} catch (SQLException e) {
			e.printStackTrace();
		}
    }

	/**
	 * Groups by requestUserID within one owner, so each requesting user yields one row. Which row
	 * of a group is returned is left to the database.
	 */
	public List<RequestMessage> getLoginUserALLRequestForFriendListGroupBy(String loginId) {
		QueryBuilder<RequestMessage, Integer> qb = requestDao.queryBuilder();
		List<RequestMessage> li = null ;
		try {
			qb.where().eq("owner", loginId);
			qb.groupBy("requestUserID");
			li = requestDao.query(qb.prepare());
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return li;
		
	}
    
}
