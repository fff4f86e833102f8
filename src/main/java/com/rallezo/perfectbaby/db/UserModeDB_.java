/*
 * Assigns the userModeDao field of UserModeDB from the DatabaseHelper that OpenHelperManager
 * provides for a Context. getInstance_ always returns a new object. rebind gives the helper back
 * before the same setup runs again for the new Context.
 */
package com.rallezo.perfectbaby.db;

import android.content.Context;
import android.util.Log;

import com.rallezo.perfectbaby.mode.UserMode;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.sql.SQLException;

public final class UserModeDB_
    extends UserModeDB
{

    private Context context_;
    private DatabaseHelper databaseHelper_;

    private UserModeDB_(Context context) {
        context_ = context;
        init_();
    }

    public static UserModeDB_ getInstance_(Context context) {
        return new UserModeDB_(context);
    }

    private void init_() {
        // If getDao throws, the failure is logged and userModeDao is left unchanged, null on the
        // first setup.
        databaseHelper_ = OpenHelperManager.getHelper(context_, DatabaseHelper.class);
        try {
            userModeDao = databaseHelper_.getDao(UserMode.class);
        } catch (SQLException e) {
            Log.e("UserModeDB_", "Could not create DAO userModeDao", e);
        }
    }

    public void rebind(Context context) {
        // the earlier use of the helper ends before the new one is taken
        OpenHelperManager.releaseHelper();
        context_ = context;
        init_();
    }

}
