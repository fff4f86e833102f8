/*
 * Shows a single status-bar notification that reminds the user about a vaccine or an examination
 * and opens StartActivity when tapped. The system creates the service, and onCreate stores the
 * application context. Each start intent then makes onStartCommand read the type extra and call
 * CreateInform. CreateInform picks the notification text from that type and posts the
 * notification.
 */
package com.rallezo.perfectbaby.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.IBinder;

import com.rallezo.perfectbaby.R;
import com.rallezo.perfectbaby.StartActivity;
import com.rallezo.perfectbaby.mode.BabyVaccineAndExaminationState;

public class ExaOrVacNotificationService extends Service {
	
	/**
	 * Defaults to 0, which matches neither type constant, so a start without the extra gives an
	 * empty text.
	 */
	int type;

	Context context;

	/**
	 * The constructor that the system calls; the type comes with the start intent.
	 */
	public ExaOrVacNotificationService() {
	}

	/**
	 * context is only assigned in onCreate, so CreateInform runs from onStartCommand, once the
	 * system has created the service.
	 */
	public ExaOrVacNotificationService(int type) {
		this.type = type;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		context = getApplicationContext();
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			// A missing extra keeps the current value; a null intent posts no notification at all.
			type = intent.getIntExtra("type", type);
			CreateInform();
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@SuppressLint("NewApi")
	public void CreateInform() {
		// The launcher icon is decoded again on every call and used as the large icon.
		Bitmap remote_picture = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
		/* 点击通知时打开StartActivity */
		Intent intent = new Intent(context, StartActivity.class);
		// Request code 0 with no flags, so repeated calls yield a PendingIntent for the same
		// StartActivity intent.
		PendingIntent pending_intent_go = PendingIntent.getActivity(context, 0, intent, 0);
		String contentString="";
		// Any other type leaves the text empty.
		if (type==BabyVaccineAndExaminationState.TYPE_EXNAMATION) {
			contentString="您的宝宝最近体检了哦~";
		}else if (type==BabyVaccineAndExaminationState.TYPE_VACCINE) {
			contentString="您的宝宝需要注射疫苗了哦~";
		}
		/*
		 * 创建Notification对象，包含了contentTitle和contentText
		 */
		@SuppressWarnings("deprecation")
		Notification notify = new Notification.Builder(context).setContentTitle("来自养啦的消息~").setContentText(contentString)
				.setSmallIcon(R.drawable.ic_launcher).setLargeIcon(remote_picture).setContentIntent(pending_intent_go).build();
		NotificationManager man = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// The fixed id 100 makes each new notification replace the one shown before instead of
		// stacking.
		man.notify(100, notify);
	}

}
