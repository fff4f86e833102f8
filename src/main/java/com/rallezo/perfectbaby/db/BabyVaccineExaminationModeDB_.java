/*
 * Builds a BabyVaccineExaminationModeDB through a static factory. Each getInstance_ call makes a
 * new object that takes the shared DatabaseHelper from OpenHelperManager and loads the state DAO
 * into the inherited vaccineExaminationDao field. If the DAO cannot be created, the error is
 * logged and the field is not set, so the inherited queries then have no DAO to run on.
 */
package com.rallezo.perfectbaby.db;

import android.content.Context;
import android.util.Log;

import com.rallezo.perfectbaby.mode.BabyVaccineAndExaminationState;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.sql.SQLException;

public final class BabyVaccineExaminationModeDB_
    extends BabyVaccineExaminationModeDB
{

    private DatabaseHelper databaseHelper_;
    private Context context_;

    private BabyVaccineExaminationModeDB_(Context context) {
        context_ = context;
        init_();
    }

    public static BabyVaccineExaminationModeDB_ getInstance_(Context context) {
        return new BabyVaccineExaminationModeDB_(context);
    }

    private void init_() {
        databaseHelper_ = OpenHelperManager.getHelper(context_, DatabaseHelper.class);
        try {
            vaccineExaminationDao = databaseHelper_.getDao(BabyVaccineAndExaminationState.class);
        } catch (SQLException e) {
            Log.e("BabyVaccineExaminationModeDB_", "Could not create DAO vaccineExaminationDao", e);
        }
    }

    /**
     * Drops one hold on the helper before init_ takes another, keeping OpenHelperManager's use
     * count even.
     */
    public void rebind(Context context) {
        // the earlier use of the helper ends before the new one is taken
        OpenHelperManager.releaseHelper();
        context_ = context;
        init_();
    }

}
