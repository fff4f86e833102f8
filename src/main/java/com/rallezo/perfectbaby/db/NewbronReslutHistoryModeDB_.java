/*
 * Fills the historyDao field inherited from NewbronReslutHistoryModeDB using the DatabaseHelper
 * obtained through OpenHelperManager for a Context. getInstance_ builds a new object on every
 * call, and rebind hands back the current helper before taking one again for a new Context.
 */
package com.rallezo.perfectbaby.db;

import android.content.Context;
import android.util.Log;

import com.rallezo.perfectbaby.mode.NewbronReslutHistoryMode;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.sql.SQLException;

public final class NewbronReslutHistoryModeDB_
    extends NewbronReslutHistoryModeDB
{

    private Context context_;
    private DatabaseHelper databaseHelper_;

    private NewbronReslutHistoryModeDB_(Context context) {
        context_ = context;
        init_();
    }

    public static NewbronReslutHistoryModeDB_ getInstance_(Context context) {
        return new NewbronReslutHistoryModeDB_(context);
    }

    private void init_() {
        // When getDao throws, the error is only logged and historyDao keeps its earlier value,
        // which is null on the first setup from the constructor.
        databaseHelper_ = OpenHelperManager.getHelper(context_, DatabaseHelper.class);
        try {
            historyDao = databaseHelper_.getDao(NewbronReslutHistoryMode.class);
        } catch (SQLException e) {
            Log.e("NewbronReslutHistoryModeDB_", "Could not create DAO historyDao", e);
        }
    }

    public void rebind(Context context) {
        // the earlier use of the helper ends before the new one is taken
        OpenHelperManager.releaseHelper();
        context_ = context;
        init_();
    }

}
