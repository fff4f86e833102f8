/*
 * Manages the logged-in user's friend list (FriendsMode rows) in the local database through
 * friendModeDao, which FriendModeDB_ assigns. Each row links a relationid to the owning userid and
 * carries a firstSpell key used for grouping and sorting. getSortKey returns the distinct keys and
 * getFriendByFirstSpell returns the friends under one key, so together they build an indexed
 * contact list. Single-row lookups return null when nothing matches, and on SQLException the trace
 * is printed and the default is returned.
 */
package com.rallezo.perfectbaby.db;

import com.rallezo.perfectbaby.mode.FriendsMode;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.OrmLiteDao;

@EBean
public class FriendModeDB {
    /**
     * Assigned by the subclass's init_ from DatabaseHelper; it stays null if that lookup fails.
     */
    @OrmLiteDao(helper = DatabaseHelper.class, model = FriendsMode.class)
    Dao<FriendsMode, Integer> friendModeDao;

    /**
     * 插入或更新好友信息和关系的信息
     * 
     * @param friend
     */
    public void insertOrUpdata(FriendsMode friend) {
        try {
            // Inserts when the row's id is new and updates the stored row otherwise.
            friendModeDao.createOrUpdate(friend);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
    /**
     * 根据关系id和登陆用户id 返回一个朋友的信息
     * @param RelationId
     * @param userId
     * @return
     */
    public FriendsMode getFriendByLoginId(String RelationId, String userId) {
        FriendsMode mode = null;
        QueryBuilder<FriendsMode, Integer> qb = friendModeDao.queryBuilder();
        try {
            qb.where().eq("relationid", RelationId).and().eq("userid", userId);
            List<FriendsMode> temp = friendModeDao.query(qb.prepare());
            // Writes the match count and the first row's ids to standard output each time this
            // method is called.
            System.out.println("temp size>>>>>>>>>>>>>>>>" + temp.size());
            // Only the first match is used, so if several rows share this relationid and userid,
            // only one is returned.
            if (temp.size() > 0) {
                System.out.println("temp info<<<<<<<<<<<" + temp.get(0).getRelationid() + "<<<<<<<<<<userid>>>"
                        + temp.get(0).getUserid());
                mode = temp.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return mode;
    }

    /**
     * 根据登陆用户id返回所有的好友的数量
     * 
     * @param id
     * @return
     */
    public int getFreindCount(String id) {
        QueryBuilder<FriendsMode, Integer> qb = friendModeDao.queryBuilder();
        int size = 0;
        try {
            qb.where().eq("userid", id);
            List<FriendsMode> modes = friendModeDao.query(qb.prepare());
            // The count is the size of the loaded list of the user's friends.
            size = modes.size();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * 返回列表中所有项的分类
     * 
     * @param uid
     * @return
     */
    public List<String> getSortKey(String uid) {
        List<String> keylist = new ArrayList<String>();
        QueryBuilder<FriendsMode, Integer> qb = friendModeDao.queryBuilder();
        try {
            qb.where().eq("userid", uid);
            qb.orderBy("firstSpell", true);
            // Grouping on the same column it is ordered by yields each firstSpell once, in
            // ascending order; for example, friends keyed B, A and B give [A, B].
            qb.groupBy("firstSpell");
            List<FriendsMode> modes = friendModeDao.query(qb.prepare());
            for (FriendsMode mode : modes) {
                keylist.add(mode.getFirstSpell());
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return keylist;
    }

    /**
     * 根据登陆用户查询所有其朋友中符合分类条件的好友
     * 
     * @param uid
     * @param firstSpell
     * @return
     */
    public List<FriendsMode> getFriendByFirstSpell(String uid, String firstSpell) {
        List<FriendsMode> friends = null;
        QueryBuilder<FriendsMode, Integer> qb = friendModeDao.queryBuilder();
        try {
            // Both the owner and the key must match, so this returns one section of the list that
            // getSortKey indexes.
            qb.where().eq("userid", uid).and().eq("firstSpell", firstSpell);
            qb.orderBy("firstSpell", true);
            friends = friendModeDao.query(qb.prepare());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return friends;
    }

    /**
     * 根据模糊查询返回查询的结果
     * 
     * @param text
     * @param userId
     * @return
     */
    public List<FriendsMode> getFriendsByFuzzyQuery(String text, String userId) {
        List<FriendsMode> friends = null;
        QueryBuilder<FriendsMode, Integer> qb = friendModeDao.queryBuilder();
        try {
            // LIKE receives the text as given, and ORMLite adds no % wildcards, so a substring
            // search needs the caller to pass something like "%an%". The nickname or phone match
            // is joined with the userid condition.
            qb.where().like("friendNickname", text).or().like("friendPhone", text).and().eq("userid", userId);
            qb.orderBy("firstSpell", true);
            friends = friendModeDao.query(qb.prepare());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return friends;
    }

    /**
     * 根据关系id删除好友数据
     * 
     * @param friendId
     */
    public void deleteFriendByRelationId(String friendId) {
        DeleteBuilder<FriendsMode, Integer> delete = friendModeDao.deleteBuilder();
        try {
            // userid is not checked here, unlike deleteFriendByLoginId, so the relation is removed
            // for every user who holds it.
            delete.where().eq("relationid", friendId);
            friendModeDao.delete(delete.prepare());
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据登陆用户id和传入的id删除之间的关系数据
     * 
     * @param RelationId
     * @param userId
     */
    public void deleteFriendByLoginId(String RelationId, String userId) {
        DeleteBuilder<FriendsMode, Integer> delete = friendModeDao.deleteBuilder();
        try {
            delete.where().eq("relationid", RelationId).and().eq("userid", userId);
            friendModeDao.delete(delete.prepare());
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     *   根据数据库id返回好友数据
     * @param id
     * @return
     */
    public FriendsMode getFriendByID(String id){
    	FriendsMode mode = null;
    	QueryBuilder<FriendsMode, Integer> qb = friendModeDao.queryBuilder();
    	try {
			qb.where().eq("id", id);
			List<FriendsMode> list = friendModeDao.query(qb.prepare());
			// Takes the first match, or null when the id is not stored.
			mode = list.size() > 0 ? list.get(0) : null;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return mode;
    }
    
    /**
     * 根据当前用户id删除所有的该用户拥有的所有的朋友
     * 
     * @param id
     */
    public void deleteAllFriendByLoginId(String id){
    	  DeleteBuilder<FriendsMode, Integer> delete = friendModeDao.deleteBuilder();
          try {
              // Removes the user's whole friend list in one statement.
              delete.where().eq("userid", id);
              friendModeDao.delete(delete.prepare());
          } catch (SQLException e) {
              e.printStackTrace();
          }
    }
}
