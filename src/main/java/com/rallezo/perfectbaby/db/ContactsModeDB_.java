/*
 * Builds a ContactsModeDB through a static factory. Each getInstance_ call makes a new object that
 * takes the DatabaseHelper from OpenHelperManager and loads the ContactMember DAO into the
 * inherited contactDao field. If the DAO cannot be created, the error is logged and contactDao is
 * not set.
 */
package com.rallezo.perfectbaby.db;

import android.content.Context;
import android.util.Log;

import com.rallezo.perfectbaby.mode.ContactMember;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.sql.SQLException;

public final class ContactsModeDB_
    extends ContactsModeDB
{

    private DatabaseHelper databaseHelper_;
    private Context context_;

    private ContactsModeDB_(Context context) {
        context_ = context;
        init_();
    }

    public static ContactsModeDB_ getInstance_(Context context) {
        return new ContactsModeDB_(context);
    }

    private void init_() {
        databaseHelper_ = OpenHelperManager.getHelper(context_, DatabaseHelper.class);
        try {
            contactDao = databaseHelper_.getDao(ContactMember.class);
        } catch (SQLException e) {
            Log.e("ContactsModeDB_", "Could not create DAO contactDao", e);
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
