/*
 * Stores, counts, lists and deletes CommentMode rows, mostly keyed by feedId, through an ORMLite
 * DAO that CommentModeDB_ injects. Each method catches SQLException and prints it, falling back to
 * 0, null or no change.
 */
package com.rallezo.perfectbaby.db;

import com.rallezo.perfectbaby.mode.CommentMode;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.OrmLiteDao;

@EBean
public class CommentModeDB {
	@OrmLiteDao(helper = DatabaseHelper.class, model = CommentMode.class)
	Dao<CommentMode, Integer> commentDao;

	/**
	 * Inserts when the comment's id is new and updates otherwise.
	 */
	public void insertOrUpdata(CommentMode mode){
		try {
			commentDao.createOrUpdate(mode);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	public int getCount(String feedid){
		QueryBuilder<CommentMode, Integer> qb = commentDao.queryBuilder();
		int i = 0;
		try {
			qb.where().eq("feedId", feedid);
			// Loads every comment of the feed just to take the list size; 0 on failure.
			i = commentDao.query(qb.prepare()).size();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return i;
	}
	/**
	 * Deletes the comment whose id column equals commentid; nothing happens when none match.
	 */
	public void Delete(String commentid){
		DeleteBuilder<CommentMode, Integer> db = commentDao.deleteBuilder();
		try {
			db.where().eq("id", commentid);
			commentDao.delete(db.prepare());
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public List<CommentMode> getAllCommentsListByFeedid(String feedid){
		List<CommentMode> modes = null;
		QueryBuilder<CommentMode, Integer> qb = commentDao.queryBuilder();
		try {
			qb.where().eq("feedId", feedid);
			// Newest first by createdAt. Null only if the query throws.
			qb.orderBy("createdAt", false);
			modes = commentDao.query(qb.prepare());
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return modes;
	}
	
	/**
	 * Looks up the comment whose id is toComment and returns its stored user JSON string as is.
	 * Returns null when no comment matches or the query fails.
	 */
	public String getToCommentUserName(String toComment){
		QueryBuilder<CommentMode, Integer> qb = commentDao.queryBuilder();
		try {
			qb.where().eq("id", toComment);
			List<CommentMode> mode = commentDao.query(qb.prepare());
			if(mode.size() > 0)
				return mode.get(0).getUserJson();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Deletes every comment whose feedId matches.
	 */
	public void deleteCommentsByfeedId(String feedId){
		DeleteBuilder<CommentMode, Integer> db = commentDao.deleteBuilder();
		try {
			db.where().eq("feedId", feedId);
			commentDao.delete(db.prepare());
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
