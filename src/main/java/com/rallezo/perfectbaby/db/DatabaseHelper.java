/*
 * Opens the app's SQLite database through ORMLite, builds its schema on first install, upgrades
 * older installs one version at a time, and hands out one cached DAO per entity class. On
 * creation, and again in the version-2 upgrade step, it first runs the statements in a bundled raw
 * SQL resource. It then creates the tables for a fixed list of entity classes if they are absent.
 * onUpgrade walks from oldVersion+1 up to newVersion, so each version's branch runs once and in
 * order. The getters share one pattern: a null field is filled by getDao on the first call and
 * reused afterwards.
 */
package com.rallezo.perfectbaby.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.rallezo.perfectbaby.R;
import com.rallezo.perfectbaby.mode.BabyMode;
import com.rallezo.perfectbaby.mode.BabyVaccineAndExaminationState;
import com.rallezo.perfectbaby.mode.CommentMode;
import com.rallezo.perfectbaby.mode.ContactMember;
import com.rallezo.perfectbaby.mode.DraftsMode;
import com.rallezo.perfectbaby.mode.ExaminationContentMode;
import com.rallezo.perfectbaby.mode.ExaminationTitleMode;
import com.rallezo.perfectbaby.mode.FavMode;
import com.rallezo.perfectbaby.mode.FeedMessageMode;
import com.rallezo.perfectbaby.mode.FeedMode;
import com.rallezo.perfectbaby.mode.FriendsMode;
import com.rallezo.perfectbaby.mode.NewbronReslutHistoryMode;
import com.rallezo.perfectbaby.mode.PhoneGralleryMode;
import com.rallezo.perfectbaby.mode.PushMessage;
import com.rallezo.perfectbaby.mode.RequestMessage;
import com.rallezo.perfectbaby.mode.UserMode;
import com.rallezo.perfectbaby.mode.VaccineMode;
import com.rallezo.perfectbaby.mode.VaccineTimeMode;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.SQLException;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

	private static final String DB_NAME = "perfectbaby.db";
	/**
	 * Schema version passed to the base helper. When it is above a device's stored version,
	 * onUpgrade runs with the stored value as oldVersion, so each increase needs a matching
	 * tempver branch in onUpgrade.
	 */
	private static final int VERSION = 4;

	/**
	 * Read by executeAssetsSQL to open the raw SQL resource, so both constructors must set it
	 * before onCreate or onUpgrade can run.
	 */
	Context mContext;
	/**
	 * Each DAO field starts null and is filled by its getter on the first successful getDao call.
	 * A failed call leaves it null, so the getter tries again on the next call.
	 */
	private Dao<UserMode, Integer> mUserDao = null;
	private Dao<BabyMode, Integer> mBabyDao = null;
	private Dao<PushMessage, Integer> pushMessageDao = null;
	private Dao<FavMode, Integer> favDao = null;
	private Dao<ContactMember, Integer> contactsDao = null;
	private Dao<RequestMessage, Integer> requestMessageDao = null;
	private Dao<FriendsMode, Integer> friendDao = null;
	private Dao<PhoneGralleryMode, Integer> gralleryDao = null;
	private Dao<DraftsMode, Integer> DraftsModeDao = null;
	private Dao<FeedMode, Integer> feedModeDao = null;
	private Dao<CommentMode, Integer> commentDao=null;
	private Dao<VaccineMode, Integer> vaccineDao=null;
	private Dao<VaccineTimeMode, Integer> vaccineTimeDao=null;
	private Dao<ExaminationContentMode, Integer> examinationContentDao=null;
	private Dao<ExaminationTitleMode, Integer> examinationTitleDao=null;
	private Dao<BabyVaccineAndExaminationState, Integer> vaccineExaminationDao=null;
	private Dao<FeedMessageMode, Integer> feedMessageDao=null;
	private Dao<NewbronReslutHistoryMode, Integer> newbronResultHistoryDao=null;

	/**
	 * Uses the fixed file name and VERSION, so an existing file with a lower version goes through
	 * the onUpgrade steps.
	 */
	public DatabaseHelper(Context context) {
		super(context, DB_NAME, null, VERSION);
		mContext = context;
	}

	/**
	 * Lets the caller choose the file, cursor factory and version, but the onUpgrade branches
	 * still key on the numbers 2 to 4.
	 */
	public DatabaseHelper(Context context, String databaseName,
			SQLiteDatabase.CursorFactory factory, int databaseVersion) {
		super(context, databaseName, factory, databaseVersion);
		mContext = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
		try {
			// 添加SQL
			executeAssetsSQL(db);
			TableUtils.createTableIfNotExists(connectionSource, UserMode.class);
			TableUtils.createTableIfNotExists(connectionSource, BabyMode.class);
			TableUtils.createTableIfNotExists(connectionSource,
					PushMessage.class);
			TableUtils.createTableIfNotExists(connectionSource, FavMode.class);
			TableUtils.createTableIfNotExists(connectionSource,
					ContactMember.class);
			TableUtils.createTableIfNotExists(connectionSource,
					RequestMessage.class);
			TableUtils.createTableIfNotExists(connectionSource,
					FriendsMode.class);
			TableUtils.createTableIfNotExists(connectionSource,
					PhoneGralleryMode.class);
			TableUtils.createTableIfNotExists(connectionSource,
					DraftsMode.class);
			TableUtils.createTableIfNotExists(connectionSource,
					FeedMode.class);
			TableUtils.createTableIfNotExists(connectionSource,
					CommentMode.class);
			TableUtils.createTableIfNotExists(connectionSource,
					BabyVaccineAndExaminationState.class);
			TableUtils.createTableIfNotExists(connectionSource,
					FeedMessageMode.class);
			TableUtils.createTableIfNotExists(connectionSource,
					NewbronReslutHistoryMode.class);

		} catch (SQLException e) {
			// A failure stops the remaining createTable calls but is only printed. onCreate then
			// returns normally, so the platform still records the database as created at the
			// current version.
			e.printStackTrace();
		}
	}

	/**
	 * 执行SQL文件
	 */
	private void executeAssetsSQL(SQLiteDatabase db) {
		// Builds statements line by line. Lines are joined with no separator until one ends in a
		// semicolon after trimming; then every semicolon is stripped and the text is run. Example:
		// "CREATE TABLE a (" and "id INTEGER);" become "CREATE TABLE a (id INTEGER)". Because no
		// space is added, a statement split across lines needs whitespace at a line's end or
		// start. Text after the last line ending in a semicolon is never run.
		BufferedReader reader = null;
		try {
			String sql;
			// No charset is passed to InputStreamReader, so the resource is decoded with the
			// platform default charset.
			reader = new BufferedReader(new InputStreamReader(mContext
					.getResources().openRawResource(R.raw.perfectbaby)));
			String line = "";
			sql = "";
			while ((line = reader.readLine()) != null) {
				sql += line;
				if (line.trim().endsWith(";")) {
					sql = sql.replace(";", "");
					db.execSQL(sql);
					sql = "";
				}
			}
		} catch (IOException e) {
			// Read errors are only logged. Statements already executed stay applied, and the
			// caller goes on to create its tables.
			Log.e("db-error", e.toString());
		} finally {
			// Closing in finally releases the resource stream whether reading finished or failed.
			try {
				if (reader != null) {
					reader.close();
				}
			} catch (IOException e) {
				Log.e("db-error", e.toString());
			}
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource,
			int oldVersion, int newVersion) {

		// Step N brings a version N-1 database to version N, so the steps start after oldVersion.
		int tempver = oldVersion + 1;
		// Example: oldVersion 2 and newVersion 4 run the tempver 3 branch, then the tempver 4
		// branch. An upgrade from 1 runs 2, 3 and 4 in that order.
		while (tempver <= newVersion) {
			// Repeats the onCreate work for a version-1 database. createTableIfNotExists leaves
			// tables that already exist, and their rows, in place.
			if (tempver == 2) {
				executeAssetsSQL(db);
				try {
					TableUtils.createTableIfNotExists(connectionSource,
							UserMode.class);
					TableUtils.createTableIfNotExists(connectionSource,
							BabyMode.class);
					TableUtils.createTableIfNotExists(connectionSource,
							PushMessage.class);
					TableUtils.createTableIfNotExists(connectionSource,
							FavMode.class);
					TableUtils.createTableIfNotExists(connectionSource,
							ContactMember.class);
					TableUtils.createTableIfNotExists(connectionSource,
							RequestMessage.class);
					TableUtils.createTableIfNotExists(connectionSource,
							FriendsMode.class);
					TableUtils.createTableIfNotExists(connectionSource,
							PhoneGralleryMode.class);
					TableUtils.createTableIfNotExists(connectionSource,
							DraftsMode.class);
					TableUtils.createTableIfNotExists(connectionSource,
							FeedMode.class);
					TableUtils.createTableIfNotExists(connectionSource,
							CommentMode.class);
					TableUtils.createTableIfNotExists(connectionSource,
							BabyVaccineAndExaminationState.class);
					TableUtils.createTableIfNotExists(connectionSource,
							FeedMessageMode.class);
					TableUtils.createTableIfNotExists(connectionSource,
							NewbronReslutHistoryMode.class);
				} catch (SQLException e) {
					// Each step catches its own SQLException, so a failure is printed and the loop
					// still moves on to the next version.
					e.printStackTrace();
				}

			} else if (tempver == 3) {
				try {
					// 1. 重新创建TABLE_FEED
					TableUtils.dropTable(connectionSource, FeedMode.class, true);
					TableUtils.createTableIfNotExists(connectionSource,
							FeedMode.class);

					// 2. 更新用户表，增加isLogin字段
					Dao<UserMode, Integer> dao = getUserDao();
					// DEFAULT 0 already gives existing rows a value. If this statement throws, the
					// rest of the step is skipped, including the comment table rebuild.
					dao.executeRaw("ALTER TABLE `user_info` ADD COLUMN isLogin BOOLEAN DEFAULT 0;");
					dao.updateRaw("UPDATE `user_info` SET isLogin = 0;");

					// 3. 重新创建TABLE_COMMENT
					TableUtils.dropTable(connectionSource, CommentMode.class,
							true);
					TableUtils.createTableIfNotExists(connectionSource,
							CommentMode.class);

				} catch (SQLException e) {
					e.printStackTrace();
				}

			} else if (tempver == 4) {
				try {
					// Rebuilds the feed table again, so an upgrade from version 2 drops and
					// recreates it in both step 3 and step 4.
					TableUtils.dropTable(connectionSource, FeedMode.class, true);
					TableUtils.createTableIfNotExists(connectionSource,
							FeedMode.class);
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}

			// The increment sits outside the branches, so a version with no branch is simply
			// passed over.
			tempver++;
		}
	}

	/**
	 * This getter and each one after it follow the same lazy pattern. The first call asks the base
	 * helper's getDao and stores the result. On SQLException the stack trace is printed and null
	 * is returned.
	 */
	public Dao<NewbronReslutHistoryMode, Integer> getNewbronReslutHistoryModeDao()
	{
		if(newbronResultHistoryDao==null)
		{
			try {
				newbronResultHistoryDao=getDao(NewbronReslutHistoryMode.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return newbronResultHistoryDao;
	}
	public Dao<FeedMessageMode, Integer> getFeedMessageModeDao()
	{
		if(feedMessageDao==null)
		{
			try {
				feedMessageDao=getDao(FeedMessageMode.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return feedMessageDao;
	}
	public Dao<BabyVaccineAndExaminationState, Integer> getBabyVaccineAndExaminationStateDao()
	{
		if(vaccineExaminationDao==null)
		{
			try {
				vaccineExaminationDao=getDao(BabyVaccineAndExaminationState.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return vaccineExaminationDao;
	}
	public Dao<ExaminationTitleMode, Integer> getExaminationTitleModeDao()
	{
		if(examinationTitleDao==null)
		{
			try {
				examinationTitleDao=getDao(ExaminationTitleMode.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return examinationTitleDao;
	}
	public Dao<ExaminationContentMode, Integer> getExaminationContentModeDao()
	{
		if(examinationContentDao==null)
		{
			try {
				examinationContentDao=getDao(ExaminationContentMode.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return examinationContentDao;
	}
	public Dao<VaccineTimeMode, Integer> getVaccineTimeModeDao()
	{
		if(vaccineTimeDao==null)
		{
			try {
				vaccineTimeDao=getDao(VaccineTimeMode.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return vaccineTimeDao;
	}
	public Dao<VaccineMode, Integer> getVaccineModeDao()
	{
		if(vaccineDao==null)
		{
			try {
				vaccineDao=getDao(VaccineMode.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return vaccineDao;
	}
	public Dao<CommentMode, Integer> getCommentModeDao() {
		if (commentDao == null) {
			try {
				commentDao = getDao(CommentMode.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return commentDao;
	}

	public Dao<FeedMode, Integer> getFeedModeDao() {
		if (feedModeDao == null) {
			try {
				feedModeDao = getDao(FeedMode.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return feedModeDao;
	}

	public Dao<DraftsMode, Integer> getDraftsModeDao() {
		if (DraftsModeDao == null) {
			try {
				DraftsModeDao = getDao(DraftsMode.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return DraftsModeDao;
	}

	public Dao<PhoneGralleryMode, Integer> getPhoneGralleryModeDao() {
		if (gralleryDao == null) {
			try {
				gralleryDao = getDao(PhoneGralleryMode.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return gralleryDao;
	}

	public Dao<FriendsMode, Integer> getFriendDao() {
		if (friendDao == null) {
			try {
				friendDao = getDao(FriendsMode.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return friendDao;
	}

	public Dao<RequestMessage, Integer> getRequestMessageDao() {
		if (requestMessageDao == null) {
			try {
				requestMessageDao = getDao(RequestMessage.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return requestMessageDao;
	}

	public Dao<ContactMember, Integer> getContactMemberDao() {
		if (contactsDao == null) {
			try {
				contactsDao = getDao(ContactMember.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return contactsDao;
	}

	public Dao<FavMode, Integer> getFavModeDao() {
		if (favDao == null) {
			try {
				favDao = getDao(FavMode.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return favDao;
	}

	public Dao<PushMessage, Integer> getPushMessageDao() {
		if (pushMessageDao == null) {
			try {
				pushMessageDao = getDao(PushMessage.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return pushMessageDao;
	}

	/**
	 * Also called by onUpgrade's version-3 step to run raw statements on user_info.
	 */
	public Dao<UserMode, Integer> getUserDao() {
		if (mUserDao == null) {
			try {
				mUserDao = getDao(UserMode.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return mUserDao;
	}

	public Dao<BabyMode, Integer> getBabyDao() {
		if (mBabyDao == null) {
			try {
				mBabyDao = getDao(BabyMode.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return mBabyDao;
	}

}
