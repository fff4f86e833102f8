package com.rallezo.perfectbaby.db;

import android.content.Context;
import android.util.Log;

import com.rallezo.perfectbaby.mode.CommentMode;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.sql.SQLException;

public final class CommentModeDB_
    extends CommentModeDB
{

    private DatabaseHelper databaseHelper_;
    private Context context_;

    /**
     * Private; each getInstance_ call builds a new object and repeats the DAO lookup.
     */
    private CommentModeDB_(Context context) {
        context_ = context;
        init_();
    }

    public static CommentModeDB_ getInstance_(Context context) {
        return new CommentModeDB_(context);
    }

    private void init_() {
        databaseHelper_ = OpenHelperManager.getHelper(context_, DatabaseHelper.class);
        try {
            commentDao = databaseHelper_.getDao(CommentMode.class);
        } catch (SQLException e) {
            // Only logged, so commentDao stays null and later calls throw NullPointerException.
            Log.e("CommentModeDB_", "Could not create DAO commentDao", e);
        }
    }

    public void rebind(Context context) {
        // the earlier use of the helper ends before the new one is taken
        OpenHelperManager.releaseHelper();
        context_ = context;
        init_();
    }

}
