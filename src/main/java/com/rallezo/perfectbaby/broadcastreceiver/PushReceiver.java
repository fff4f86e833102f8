package com.rallezo.perfectbaby.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.rallezo.perfectbaby.db.MessageManager;
import com.rallezo.perfectbaby.mode.PushMessage;

import cn.jpush.android.api.JPushInterface;

/**
 * Keeps each message the push service delivers. Android creates this class from the manifest;
 * it hands the message to a PushReceiver_, which has the MessageManager.
 */
public class PushReceiver extends BroadcastReceiver {
	MessageManager messageManager;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (messageManager == null) {
			PushReceiver_.getInstance_(context).onReceive(context, intent);
			return;
		}
		messageManager.insertOrUpdata(new PushMessage(intent.getStringExtra(JPushInterface.EXTRA_TITLE),
				intent.getStringExtra(JPushInterface.EXTRA_MESSAGE), System.currentTimeMillis()));
	}
}
