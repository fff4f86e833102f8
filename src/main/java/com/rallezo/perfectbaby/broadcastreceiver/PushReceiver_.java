/*
 * Wraps PushReceiver so each instance keeps a Context and fills the inherited messageManager from
 * MessageManager_.getInstance_, at construction and again on every rebind.
 */
package com.rallezo.perfectbaby.broadcastreceiver;

import android.content.Context;

import com.rallezo.perfectbaby.db.MessageManager_;

public final class PushReceiver_ extends PushReceiver
{
    private Context context_;

    private PushReceiver_(Context context) {
        context_ = context;
        init_();
    }

    public static com.rallezo.perfectbaby.broadcastreceiver.PushReceiver_ getInstance_(Context context) {
        return new com.rallezo.perfectbaby.broadcastreceiver.PushReceiver_(context);
    }

    private void init_() {
        messageManager = MessageManager_.getInstance_(context_);
    }

    /**
     * init_ reruns after the context swap so messageManager is fetched for the new context rather
     * than the old one.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
