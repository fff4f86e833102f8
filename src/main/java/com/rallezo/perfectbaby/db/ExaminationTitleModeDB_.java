/*
 * Builds an ExaminationTitleModeDB bound to a context. getInstance_ creates a new object on each
 * call, and init_ takes the shared ORMLite helper and fetches the title DAO from it. rebind lets
 * the same object switch to another context.
 */
package com.rallezo.perfectbaby.db;

import android.content.Context;
import android.util.Log;

import com.rallezo.perfectbaby.mode.ExaminationTitleMode;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.sql.SQLException;

public final class ExaminationTitleModeDB_
    extends ExaminationTitleModeDB
{

    private Context context_;
    private DatabaseHelper databaseHelper_;

    private ExaminationTitleModeDB_(Context context) {
        context_ = context;
        init_();
    }

    public static ExaminationTitleModeDB_ getInstance_(Context context) {
        return new ExaminationTitleModeDB_(context);
    }

    private void init_() {
        // Each getHelper call adds to the helper's usage count, which a later releaseHelper call
        // lowers.
        databaseHelper_ = OpenHelperManager.getHelper(context_, DatabaseHelper.class);
        try {
            examinationTitleDao = databaseHelper_.getDao(ExaminationTitleMode.class);
        } catch (SQLException e) {
            // A failed lookup is only logged, and examinationTitleDao keeps its earlier value,
            // which is null on a new instance.
            Log.e("ExaminationTitleModeDB_", "Could not create DAO examinationTitleDao", e);
        }
    }

    public void rebind(Context context) {
        // the earlier use of the helper ends before the new one is taken
        OpenHelperManager.releaseHelper();
        context_ = context;
        // Fetches the DAO again from the helper returned for the new context, replacing the
        // reference held before.
        init_();
    }

}
