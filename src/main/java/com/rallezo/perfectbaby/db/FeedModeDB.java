/*
 * Reads and writes feed posts (FeedMode) in the local database through feedDao, which FeedModeDB_
 * assigns. Rows are scoped in two ways: by the userid column for a user's own feeds and baby
 * feeds, and by loginUserId together with whereFeed for lists kept per page type, while the
 * single-argument square queries filter on whereFeed alone. Newest lists sort by feedCreated
 * descending and hottest lists by upCount descending. On SQLException the trace is printed, list
 * queries return null, getCount returns 0 and deletes change nothing.
 */
package com.rallezo.perfectbaby.db;

import com.rallezo.perfectbaby.mode.FeedMode;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.OrmLiteDao;

@EBean
public class FeedModeDB {
    /**
     * Assigned by the subclass's init_; it stays null if DatabaseHelper cannot supply the Dao.
     */
    @OrmLiteDao(helper=DatabaseHelper.class, model=FeedMode.class)
    Dao<FeedMode,Integer> feedDao;
    
    
    /**
     *   插入或者更新一条Feed记录
     * @param feed
     */
    public void insertOrUpdata(FeedMode feed){
    	try {
			// Inserts when the feed's id is not yet stored and updates that row otherwise.
			feedDao.createOrUpdate(feed);
		} catch (SQLException e) {
			e.printStackTrace();
		}
    }
    
    /**
     *   返回feedDB中的全部feed记录的数量
     * @return
     */
    public int getCount(){
    	int size = 0;
    	try {
			// Counts every row in the table regardless of user, by loading all of them and taking
			// the size.
			List<FeedMode> babylist=feedDao.queryForAll();
			size = babylist.size();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return size;
    }
    
    /**
     *  根据用户id删除所有的Feed记录
     * @param userid
     */
    public void Delete(String userid){
        DeleteBuilder<FeedMode, Integer> db = feedDao.deleteBuilder();
        try{
            // Clears every feed whose userid column matches; loginUserId is not checked here.
            db.where().eq("userid", userid);
            feedDao.delete(db.prepare());
        }catch (SQLException e){
            e.printStackTrace();
        }
    }
    
    /**
     *  返回全部的登陆用户id 下 的 Feedlist
     * @param userID
     * @return
     */
	public List<FeedMode> getAllfeedList(String userID) {
		List<FeedMode> modes = null;
		QueryBuilder<FeedMode, Integer> qb = feedDao.queryBuilder();
		try {
			qb.where().eq("userid", userID);
			qb.orderBy("feedCreated", false);
			modes = feedDao.query(qb.prepare());
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return modes;
	}
	
	/**
	 *  获得 登陆用户下的某个宝宝的全部跟发点和whereFeed的组合返回
	 * @param userID
	 * @param babyid
	 * @param feedType
	 * @return
	 */
	public List<FeedMode> getfeedListByBabyId(String userID,String babyid,int feedType) {
		List<FeedMode> modes = null;
		QueryBuilder<FeedMode, Integer> qb = feedDao.queryBuilder();
		try {
			// All three conditions must hold (user, baby and whereFeed), and results run from the
			// latest babyMoment down.
			qb.where().eq("userid", userID).and().eq("baby", babyid).and().eq("whereFeed", feedType);
			qb.orderBy("babyMoment", false);
			modes = feedDao.query(qb.prepare());
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return modes;
	}
	
	/**
     * 根据FeeId删除feed信息
     * 
     * @param feedId
     */
    public void DeleteByFeedid(String feedId){
        DeleteBuilder<FeedMode, Integer> db = feedDao.deleteBuilder();
        try{
            // The id column is compared with the String argument as given.
            db.where().eq("id", feedId);
            feedDao.delete(db.prepare());
        }catch (SQLException e){
            e.printStackTrace();
        }
    }
    
    /**
     * 根据跟发类型删除feed信息
     * @param whereFeed
     */
    public void DeleteByFeedWhere(int whereFeed){
       DeleteBuilder<FeedMode, Integer> db = feedDao.deleteBuilder();
        try{
            // No user condition is added, so feeds of this type are removed for every user.
            db.where().eq("whereFeed", whereFeed);
            feedDao.delete(db.prepare());
        }catch (SQLException e){
            e.printStackTrace();
        }
    }
    

	/**
	 *  根据跟发类型返回人群中登陆用户下相对应的feed信息
	 * @param feedType
	 * @param userID
	 * @return
	 */
	public List<FeedMode> getLoginUserMovements(int feedType,String userID) {
		QueryBuilder<FeedMode, Integer> qb = feedDao.queryBuilder();
		List<FeedMode> list = null;
		try {
			// Filters on loginUserId rather than userid, so it returns the rows stored for this
			// login under one page type.
			qb.where().eq("loginUserId", userID).and().eq("whereFeed", feedType);
			qb.orderBy("feedCreated", false);
			list = feedDao.query(qb.prepare());
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 *   根据在那个页面feed的id，和feed的类型 feedId  获得feed
	 * @param loginuserId
	 * @param feedId
	 * @param feedType
	 * @return
	 */
	public FeedMode getFeedByFeedid(String loginuserId,String feedId,int feedType){
		QueryBuilder<FeedMode, Integer> qb = feedDao.queryBuilder();
		FeedMode mode = null;
		try {
			// Only the first match is returned; if none match, or the query throws, the result is
			// null.
			qb.where().eq("id", feedId).and().eq("whereFeed", feedType).and().eq("loginUserId", loginuserId);
			List<FeedMode> feeds = feedDao.query(qb.prepare());
			if(feeds != null && feeds.size() != 0){
				mode = feeds.get(0);
			}
		} catch (SQLException e) {
			e.printStackTrace();
			mode = null;
		}
		return mode;
	}
	
	/**
	 *   查询最新的人群发布信息 （根据feedType和用户）
	 * @param loginUserId
	 * @param feedType
	 * @return
	 */
	public List<FeedMode> getNewestFeedListBySquare(String loginUserId,int feedType){
		QueryBuilder<FeedMode, Integer> qb = feedDao.queryBuilder();
		List<FeedMode> list = null;
		try {
			qb.where().eq("whereFeed", feedType).and().eq("loginUserId", loginUserId);
			qb.orderBy("feedCreated", false);
			list = feedDao.query(qb.prepare());
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 *   查询最热的人群发布信息 （根据feedType和用户）
	 * @param loginUserId
	 * @param feedType
	 * @return
	 */
	public List<FeedMode> getHottestFeedListBySquare(String loginUserId,int feedType){
		QueryBuilder<FeedMode, Integer> qb = feedDao.queryBuilder();
		List<FeedMode>  list = null;
		try {
			qb.where().eq("whereFeed", feedType).and().eq("loginUserId", loginUserId);
			// Highest upCount comes first.
			qb.orderBy("upCount", false);
			list = feedDao.query(qb.prepare());
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 *   根据登录用户Id 和 FeedId 返回 -- > []
	 * @param userId
	 * @param id
	 * @return
	 */
	public List<FeedMode> getFeedByFeedid(String userId,String id){
		QueryBuilder<FeedMode, Integer> qb = feedDao.queryBuilder();
		List<FeedMode> list = null;
		try {
			// Unlike the three-argument getFeedByFeedid, whereFeed is not checked, so one id
			// stored under several page types comes back as several rows in a list.
			qb.where().eq("id", id).and().eq("loginUserId", userId);
			list = feedDao.query(qb.prepare());
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 *   广场的最新的列表
	 * @param feedType
	 * @return
	 */
	public List<FeedMode> getNewestFeedListBySquare(int feedType){
		QueryBuilder<FeedMode, Integer> qb = feedDao.queryBuilder();
		List<FeedMode> list = null;
		try {
			// Square version with no login filter: feeds of this type for every login user, newest
			// first.
			qb.where().eq("whereFeed", feedType);
			qb.orderBy("feedCreated", false);
			list = feedDao.query(qb.prepare());
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 *   查询群最热的发布内容(根据feedType)
	 * @param feedType
	 * @return
	 */
	public List<FeedMode> getHottestFeedListBySquare(int feedType) {
		QueryBuilder<FeedMode, Integer> qb = feedDao.queryBuilder();
		List<FeedMode> list = null;
		try {
			qb.where().eq("whereFeed", feedType);
			// Square version of the hottest list: every row of this type, highest upCount first.
			qb.orderBy("upCount", false);
			list = feedDao.query(qb.prepare());
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}

}
