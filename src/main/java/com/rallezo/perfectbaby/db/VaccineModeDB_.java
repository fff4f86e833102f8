/*
 * Fills the vaccineDao field inherited from VaccineModeDB using the DatabaseHelper from
 * OpenHelperManager for the given Context. getInstance_ builds a new object per call. rebind
 * releases the helper, stores the new Context and repeats the setup.
 */
package com.rallezo.perfectbaby.db;

import android.content.Context;
import android.util.Log;

import com.rallezo.perfectbaby.mode.VaccineMode;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.sql.SQLException;

public final class VaccineModeDB_
    extends VaccineModeDB
{

    private Context context_;
    private DatabaseHelper databaseHelper_;

    private VaccineModeDB_(Context context) {
        context_ = context;
        init_();
    }

    public static VaccineModeDB_ getInstance_(Context context) {
        return new VaccineModeDB_(context);
    }

    private void init_() {
        // A getDao failure is logged only, and vaccineDao then keeps its previous value, null at
        // first.
        databaseHelper_ = OpenHelperManager.getHelper(context_, DatabaseHelper.class);
        try {
            vaccineDao = databaseHelper_.getDao(VaccineMode.class);
        } catch (SQLException e) {
            Log.e("VaccineModeDB_", "Could not create DAO vaccineDao", e);
        }
    }

    public void rebind(Context context) {
        // the earlier use of the helper ends before the new one is taken
        OpenHelperManager.releaseHelper();
        context_ = context;
        init_();
    }

}
