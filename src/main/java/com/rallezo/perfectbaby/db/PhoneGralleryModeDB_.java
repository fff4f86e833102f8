/*
 * Sets the gralleryDao field of PhoneGralleryModeDB from the DatabaseHelper that OpenHelperManager
 * returns for a Context. Each getInstance_ call makes a separate object. rebind releases the
 * helper before fetching it again with a new Context.
 */
package com.rallezo.perfectbaby.db;

import android.content.Context;
import android.util.Log;

import com.rallezo.perfectbaby.mode.PhoneGralleryMode;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.sql.SQLException;

public final class PhoneGralleryModeDB_
    extends PhoneGralleryModeDB
{

    private Context context_;
    private DatabaseHelper databaseHelper_;

    private PhoneGralleryModeDB_(Context context) {
        context_ = context;
        init_();
    }

    public static PhoneGralleryModeDB_ getInstance_(Context context) {
        return new PhoneGralleryModeDB_(context);
    }

    private void init_() {
        // If getDao fails, the error is logged only and gralleryDao stays as it was, which is null
        // right after construction.
        databaseHelper_ = OpenHelperManager.getHelper(context_, DatabaseHelper.class);
        try {
            gralleryDao = databaseHelper_.getDao(PhoneGralleryMode.class);
        } catch (SQLException e) {
            Log.e("PhoneGralleryModeDB_", "Could not create DAO gralleryDao", e);
        }
    }

    public void rebind(Context context) {
        // the earlier use of the helper ends before the new one is taken
        OpenHelperManager.releaseHelper();
        context_ = context;
        init_();
    }

}
