/*
 * Builds a FeedModeDB bound to the app database. The constructor keeps the Context and calls
 * init_, which takes the shared DatabaseHelper from OpenHelperManager and asks it for the FeedMode
 * Dao. getInstance_ creates a new object on every call, and rebind redoes init_ with another
 * Context.
 */
package com.rallezo.perfectbaby.db;

import android.content.Context;
import android.util.Log;

import com.rallezo.perfectbaby.mode.FeedMode;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.sql.SQLException;

public final class FeedModeDB_
    extends FeedModeDB
{

    private Context context_;
    private DatabaseHelper databaseHelper_;

    private FeedModeDB_(Context context) {
        context_ = context;
        init_();
    }

    public static FeedModeDB_ getInstance_(Context context) {
        return new FeedModeDB_(context);
    }

    private void init_() {
        databaseHelper_ = OpenHelperManager.getHelper(context_, DatabaseHelper.class);
        try {
            feedDao = databaseHelper_.getDao(FeedMode.class);
        } catch (SQLException e) {
            Log.e("FeedModeDB_", "Could not create DAO feedDao", e);
        }
    }

    public void rebind(Context context) {
        // the earlier use of the helper ends before the new one is taken
        OpenHelperManager.releaseHelper();
        context_ = context;
        init_();
    }
}
