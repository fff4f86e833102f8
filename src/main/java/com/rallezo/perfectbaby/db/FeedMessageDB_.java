/*
 * Builds a FeedMessageDB connected to the app database. The constructor keeps the Context and runs
 * init_, which gets the shared DatabaseHelper from OpenHelperManager and asks it for the
 * FeedMessageMode Dao. getInstance_ returns a fresh object on each call, and rebind releases the
 * helper and repeats init_ with a new Context.
 */
package com.rallezo.perfectbaby.db;

import android.content.Context;
import android.util.Log;

import com.rallezo.perfectbaby.mode.FeedMessageMode;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.sql.SQLException;

public final class FeedMessageDB_
    extends FeedMessageDB
{

    private Context context_;
    private DatabaseHelper databaseHelper_;

    private FeedMessageDB_(Context context) {
        context_ = context;
        init_();
    }

    public static FeedMessageDB_ getInstance_(Context context) {
        return new FeedMessageDB_(context);
    }

    private void init_() {
        databaseHelper_ = OpenHelperManager.getHelper(context_, DatabaseHelper.class);
        try {
            messageDao = databaseHelper_.getDao(FeedMessageMode.class);
        } catch (SQLException e) {
            Log.e("FeedMessageDB_", "Could not create DAO messageDao", e);
        }
    }

    public void rebind(Context context) {
        // the earlier use of the helper ends before the new one is taken
        OpenHelperManager.releaseHelper();
        context_ = context;
        init_();
    }
}
