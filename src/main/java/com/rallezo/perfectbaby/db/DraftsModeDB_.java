/*
 * Builds a DraftsModeDB bound to a context. getInstance_ creates a new object on each call, and
 * init_ takes the shared ORMLite helper and fetches the drafts DAO from it. rebind lets the object
 * switch to another context.
 */
package com.rallezo.perfectbaby.db;

import android.content.Context;
import android.util.Log;

import com.rallezo.perfectbaby.mode.DraftsMode;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.sql.SQLException;

public final class DraftsModeDB_
    extends DraftsModeDB
{

    private Context context_;
    private DatabaseHelper databaseHelper_;

    private DraftsModeDB_(Context context) {
        context_ = context;
        init_();
    }

    public static DraftsModeDB_ getInstance_(Context context) {
        return new DraftsModeDB_(context);
    }

    private void init_() {
        // OpenHelperManager counts each getHelper call, so each instance's use should be matched
        // by a releaseHelper call.
        databaseHelper_ = OpenHelperManager.getHelper(context_, DatabaseHelper.class);
        try {
            draftsDao = databaseHelper_.getDao(DraftsMode.class);
        } catch (SQLException e) {
            // A failed lookup is only logged, and the DAO field keeps its earlier value, which is
            // null on a new instance.
            Log.e("DraftsModeDB_", "Could not create DAO draftsDao", e);
        }
    }

    public void rebind(Context context) {
        // the earlier use of the helper ends before the new one is taken
        OpenHelperManager.releaseHelper();
        context_ = context;
        init_();
    }

}
