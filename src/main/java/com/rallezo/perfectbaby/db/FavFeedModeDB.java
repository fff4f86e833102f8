/*
 * Stores and reads a user's favorite feed rows (FavMode) through the ORMLite Dao held in favDao,
 * which FavFeedModeDB_ assigns when it is built. Writes go through createOrUpdate, while deletes
 * and lookups build a where clause on the userId, id, tag and createdAt columns. Every method
 * catches SQLException, prints it and falls back to a default: writes and deletes do nothing, the
 * tag-filtered list is null, the tag list is empty and the count is 0.
 */
package com.rallezo.perfectbaby.db;

import com.rallezo.perfectbaby.mode.FavMode;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.OrmLiteDao;

@EBean
public class FavFeedModeDB {
    /**
     * Assigned by the subclass's init_ from DatabaseHelper; it stays null if that lookup fails.
     */
    @OrmLiteDao(helper = DatabaseHelper.class, model = FavMode.class)
    Dao<FavMode, Integer> favDao;
    
    /**
     *  插入或更新 收藏Feed信息
     * @param fav
     */
    public void insertOrUpdata(FavMode fav){
    	try {
			// createOrUpdate inserts when no row has this object's id and updates the existing row
			// otherwise.
			favDao.createOrUpdate(fav);
		} catch (SQLException e) {
			e.printStackTrace();
		}
    }

    /**
     * 根据登陆用户id删除收藏的信息
     * @param uid
     */
    public void deleteByUserId(String uid){
    	 DeleteBuilder<FavMode, Integer> db = favDao.deleteBuilder();
         try{
             // Matches on userId alone, so one call clears every favorite the user has.
             db.where().eq("userId", uid);
             favDao.delete(db.prepare());
         }catch (SQLException e){
             e.printStackTrace();
         }
    }
    
    /**
     * 根据id删除单条收藏记录
     * 
     * @param id
     */
    public void deleteById(String id){
    	 DeleteBuilder<FavMode, Integer> db = favDao.deleteBuilder();
         try{
             db.where().eq("id", id);
             favDao.delete(db.prepare());
         }catch (SQLException e){
             e.printStackTrace();
         }
    }
    
    /**
     * 根据 登录用户和tag 获得收藏列表
     * 
     * @param tag
     * @param userId
     * @return
     */
    public List<FavMode> getFavByDate(String tag,String userId){
    	QueryBuilder<FavMode, Integer> qb = favDao.queryBuilder();
		List<FavMode> list = null;
		try {
			qb.where().eq("tag", tag).and().eq("userId", userId);
			// Passing false sorts descending, so the most recent createdAt comes first.
			qb.orderBy("createdAt", false);
			list = favDao.query(qb.prepare());
			// An empty result is turned into null, so callers must test for null rather than for
			// an empty list.
			if(list == null || list.size() == 0){
				list = null;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
    }
    
    /**
     *   根据userId获得收藏的时间
     * @param userId
     * @return
     */
    public List<String> getFavDateTag(String userId){
    	List<String> tagList = new ArrayList<String>();
    	QueryBuilder<FavMode, Integer> qb = favDao.queryBuilder();
    	try {
			qb.where().eq("userId", userId);
			qb.orderBy("createdAt", false);
			// Grouping by tag yields one row per distinct tag, so each tag appears once in the
			// returned list.
			qb.groupBy("tag");
			List<FavMode> temp = favDao.query(qb.prepare());
			if(temp == null || temp.size() == 0){
				// When nothing matches, the empty list is returned, never null.
				return tagList;
			}
			for(FavMode f : temp){
				tagList.add(f.getTag());
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return tagList;
    }
    
    
	/**
	 * 根据登录用户id返回其收藏的帖子数量
	 * 
	 * @param uid
	 * @return
	 */
	public int getUserFavListSize(String uid) {
		QueryBuilder<FavMode, Integer> qb = favDao.queryBuilder();
		int size = 0;
		try {
			qb.where().eq("userId", uid);
			List<FavMode> temp = favDao.query(qb.prepare());
			size = temp.size();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return size;
	}
}
