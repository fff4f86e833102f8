/*
 * Builds a MessageManager bound to the app database. The constructor keeps the Context and calls
 * init_, which takes the shared DatabaseHelper from OpenHelperManager and asks it for the
 * PushMessage Dao. getInstance_ returns a new object on each call, and rebind releases the helper
 * and redoes init_ with another Context.
 */
package com.rallezo.perfectbaby.db;

import android.content.Context;
import android.util.Log;

import com.rallezo.perfectbaby.mode.PushMessage;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.sql.SQLException;

public final class MessageManager_
    extends MessageManager
{

    private Context context_;
    private DatabaseHelper databaseHelper_;

    private MessageManager_(Context context) {
        context_ = context;
        init_();
    }

    public static MessageManager_ getInstance_(Context context) {
        return new MessageManager_(context);
    }

    private void init_() {
        databaseHelper_ = OpenHelperManager.getHelper(context_, DatabaseHelper.class);
        try {
            pushMessageDao = databaseHelper_.getDao(PushMessage.class);
        } catch (SQLException e) {
            Log.e("MessageManager_", "Could not create DAO pushMessageDao", e);
        }
    }

    public void rebind(Context context) {
        // the earlier use of the helper ends before the new one is taken
        OpenHelperManager.releaseHelper();
        context_ = context;
        init_();
    }
}
