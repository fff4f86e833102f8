/*
 * Builds a FavFeedModeDB wired to the app database. The constructor stores the Context and calls
 * init_, which takes the shared DatabaseHelper from OpenHelperManager and asks it for the FavMode
 * Dao. getInstance_ makes a new object on each call, and rebind repeats init_ with another
 * Context.
 */
package com.rallezo.perfectbaby.db;

import android.content.Context;
import android.util.Log;

import com.rallezo.perfectbaby.mode.FavMode;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.sql.SQLException;

public final class FavFeedModeDB_
    extends FavFeedModeDB
{

    private Context context_;
    private DatabaseHelper databaseHelper_;

    private FavFeedModeDB_(Context context) {
        context_ = context;
        init_();
    }

    public static FavFeedModeDB_ getInstance_(Context context) {
        return new FavFeedModeDB_(context);
    }

    private void init_() {
        databaseHelper_ = OpenHelperManager.getHelper(context_, DatabaseHelper.class);
        try {
            favDao = databaseHelper_.getDao(FavMode.class);
        } catch (SQLException e) {
            Log.e("FavFeedModeDB_", "Could not create DAO favDao", e);
        }
    }

    public void rebind(Context context) {
        // the earlier use of the helper ends before the new one is taken
        OpenHelperManager.releaseHelper();
        context_ = context;
        init_();
    }
}
