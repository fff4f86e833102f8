/*
 * Supplies the requestDao field inherited from RequestMessageDB, taking the DAO from the
 * DatabaseHelper that OpenHelperManager holds for a Context. getInstance_ creates a new object
 * each time. rebind releases the held helper and then repeats the setup with the new Context.
 */
package com.rallezo.perfectbaby.db;

import android.content.Context;
import android.util.Log;

import com.rallezo.perfectbaby.mode.RequestMessage;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.sql.SQLException;

public final class RequestMessageDB_
    extends RequestMessageDB
{

    private Context context_;
    private DatabaseHelper databaseHelper_;

    private RequestMessageDB_(Context context) {
        context_ = context;
        init_();
    }

    public static RequestMessageDB_ getInstance_(Context context) {
        return new RequestMessageDB_(context);
    }

    private void init_() {
        // A failing getDao is logged and not rethrown, so requestDao remains null after first
        // setup.
        databaseHelper_ = OpenHelperManager.getHelper(context_, DatabaseHelper.class);
        try {
            requestDao = databaseHelper_.getDao(RequestMessage.class);
        } catch (SQLException e) {
            Log.e("RequestMessageDB_", "Could not create DAO requestDao", e);
        }
    }

    public void rebind(Context context) {
        // the earlier use of the helper ends before the new one is taken
        OpenHelperManager.releaseHelper();
        context_ = context;
        init_();
    }

}
