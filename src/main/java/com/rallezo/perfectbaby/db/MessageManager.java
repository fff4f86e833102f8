/*
 * Stores push messages (PushMessage) in the local database through pushMessageDao, which
 * MessageManager_ assigns. insertOrUpdata saves one message, getMessage loads every stored message
 * and deleteMessage removes one by its int id. Errors are printed and never rethrown.
 */
package com.rallezo.perfectbaby.db;

import com.rallezo.perfectbaby.mode.PushMessage;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;
import java.util.LinkedList;
import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.OrmLiteDao;

@EBean
public class MessageManager {
    @OrmLiteDao(helper=DatabaseHelper.class, model=PushMessage.class)
    Dao<PushMessage,Integer> pushMessageDao;


    /**
     * 插入一条pushmessage 或更新
     * @param message
     */
    public void insertOrUpdata(PushMessage message){
        try {
        	pushMessageDao.createOrUpdate(message);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public List<PushMessage> getMessage(){
        // Starts as an empty list, so a failed query returns an empty list rather than null;
        // queryForAll replaces it on success.
        List<PushMessage> pushMessageList = new LinkedList<PushMessage>();

        try{
        	pushMessageList = pushMessageDao.queryForAll();
        }catch (Exception e){
            e.printStackTrace();
        }
        return pushMessageList;
    }

    /**
     * 根据id删除pushmessage条目
     * @param id
     */
    public void deleteMessage(int id){
        // Only the row whose id equals the argument is deleted, and an unknown id removes nothing.
        DeleteBuilder<PushMessage, Integer> db = pushMessageDao.deleteBuilder();
        try{
            db.where().eq("id", id);
            pushMessageDao.delete(db.prepare());
        }catch (SQLException e){
            e.printStackTrace();
        }
    }

}
