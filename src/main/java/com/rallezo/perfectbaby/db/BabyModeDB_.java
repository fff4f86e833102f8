/*
 * Builds a BabyModeDB through a static factory. Each getInstance_ call makes a new object that
 * takes the DatabaseHelper from OpenHelperManager and loads the BabyMode DAO into the inherited
 * babyDao field. If the DAO cannot be created, the error is logged and babyDao is not set.
 */
package com.rallezo.perfectbaby.db;

import android.content.Context;
import android.util.Log;

import com.rallezo.perfectbaby.mode.BabyMode;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.sql.SQLException;

public final class BabyModeDB_
    extends BabyModeDB
{

    private DatabaseHelper databaseHelper_;
    private Context context_;

    private BabyModeDB_(Context context) {
        context_ = context;
        init_();
    }

    public static BabyModeDB_ getInstance_(Context context) {
        return new BabyModeDB_(context);
    }

    private void init_() {
        databaseHelper_ = OpenHelperManager.getHelper(context_, DatabaseHelper.class);
        try {
            babyDao = databaseHelper_.getDao(BabyMode.class);
        } catch (SQLException e) {
            Log.e("BabyModeDB_", "Could not create DAO babyDao", e);
        }
    }

    /**
     * Drops one hold on the helper before init_ takes another, so OpenHelperManager's use count
     * stays even.
     */
    public void rebind(Context context) {
        // the earlier use of the helper ends before the new one is taken
        OpenHelperManager.releaseHelper();
        context_ = context;
        init_();
    }

}
