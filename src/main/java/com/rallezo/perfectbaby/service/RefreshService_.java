package com.rallezo.perfectbaby.service;

import com.rallezo.perfectbaby.db.FeedMessageDB_;
import com.rallezo.perfectbaby.db.RequestMessageDB_;
import com.rallezo.perfectbaby.db.UserModeDB_;

/**
 * Subclass of RefreshService that fills its three database beans before the service starts. It
 * is the class the manifest names and startService starts.
 */
public final class RefreshService_
    extends RefreshService
{

    private void init_() {
        messageDB = RequestMessageDB_.getInstance_(this);
        feedMessageDB = FeedMessageDB_.getInstance_(this);
        loginUserDB = UserModeDB_.getInstance_(this);
    }

    @Override
    public void onCreate() {
        // The beans must be set before super.onCreate sets the alarm whose first tick uses them.
        init_();
        super.onCreate();
    }

}
