/*
 * Sets the static vaccineTimeDao field of VaccineTimeModeDB from the DatabaseHelper that
 * OpenHelperManager gives for a Context. Because the field is static, each construction or rebind
 * replaces the DAO that every instance and the static lookup use.
 */
package com.rallezo.perfectbaby.db;

import android.content.Context;
import android.util.Log;

import com.rallezo.perfectbaby.mode.VaccineTimeMode;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.sql.SQLException;

public final class VaccineTimeModeDB_
    extends VaccineTimeModeDB
{

    private Context context_;
    private DatabaseHelper databaseHelper_;

    private VaccineTimeModeDB_(Context context) {
        context_ = context;
        init_();
    }

    public static VaccineTimeModeDB_ getInstance_(Context context) {
        return new VaccineTimeModeDB_(context);
    }

    private void init_() {
        // When getDao fails, the error is logged only and the shared static field keeps whatever
        // DAO an earlier setup stored.
        databaseHelper_ = OpenHelperManager.getHelper(context_, DatabaseHelper.class);
        try {
            vaccineTimeDao = databaseHelper_.getDao(VaccineTimeMode.class);
        } catch (SQLException e) {
            Log.e("VaccineTimeModeDB_", "Could not create DAO vaccineTimeDao", e);
        }
    }

    public void rebind(Context context) {
        // the earlier use of the helper ends before the new one is taken
        OpenHelperManager.releaseHelper();
        context_ = context;
        init_();
    }

}
