/*
 * Polls in the background for friend requests and unread feed messages and turns the results into
 * app broadcasts. onCreate registers a receiver for the check action and starts a repeating alarm
 * that fires that action. Each tick then calls checkMessage and checkFeedMessage, which hand the
 * last login user's id to OtherHttp along with mHandler. mHandler stores incoming friend requests
 * in the local database and sends an ordered broadcast with a count in listnewMessagetotal.
 * onDestroy cancels the alarm and unregisters the receiver, undoing what onCreate set up.
 */
package com.rallezo.perfectbaby.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.rallezo.perfectbaby.db.FeedMessageDB;
import com.rallezo.perfectbaby.db.RequestMessageDB;
import com.rallezo.perfectbaby.db.UserModeDB;
import com.rallezo.perfectbaby.http.OtherHttp;
import com.rallezo.perfectbaby.mode.RequestMessage;
import com.rallezo.perfectbaby.mode.UserMode;
import com.rallezo.perfectbaby.utils.Constant;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Calendar;
import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EService;
import org.json.JSONException;
import org.json.JSONObject;

@EService
public class RefreshService extends Service {

	/**
	 * Kept in a field so that onDestroy can unregister the same instance it registered.
	 */
	BroadcastReceiver alarmReceiver;

	@Bean
	RequestMessageDB messageDB;
	
	@Bean
	FeedMessageDB feedMessageDB;

	@Bean
	UserModeDB loginUserDB;

	@Override
	public void onCreate() {
		super.onCreate();
		// Runs on every alarm tick; each check does nothing when there is no last login user.
		alarmReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// 接收到定时广播后检查新消息
				checkMessage();
				checkFeedMessage();
			}
		};

		// 注册广播
		IntentFilter filter = new IntentFilter(Constant.ACTION_ALARM_CHECKMESSAGE);
		// Registered before setAlarm because the alarm's first trigger time is the current moment,
		// so the first broadcast can arrive straight away.
		registerReceiver(alarmReceiver, filter);
		setAlarm();

	}

	@Override
	public IBinder onBind(Intent intentArg0) {
		return null;
	}

	/**
	 * Created with the service, so it handles messages on the service's main thread. arg1 tells
	 * which request a reply answers, and any message whose what is not RESPOND_SUCCESSFUL is
	 * ignored.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			if (what == Constant.RESPOND_SUCCESSFUL) {
				if (msg.arg1 == Constant.GET_REQUEST_FOR_FRIEND) {
					String jsonArrayString = (String) msg.obj;
					Type requestList = new TypeToken<List<RequestMessage>>() {
					}.getType();
					Gson gson = new Gson();
					List<RequestMessage> requestMessageList = gson.fromJson(jsonArrayString, requestList);
					// Each entry must carry a fromUser. Its fields are copied onto the message,
					// which is stored as not accepted. An empty reply parses to null: nothing to store.
					if (requestMessageList != null) {
						for (RequestMessage temp : requestMessageList) {
							temp.setAccept(false);
							temp.setAvatar(temp.getFromUser().getAvatar());
							temp.setNickname(temp.getFromUser().getNickname());
							temp.setGender(temp.getFromUser().getGender());
							temp.setRequestUserID(temp.getFromUser().getId());
							temp.setRequestUserPhone(temp.getFromUser().getPhone());
							messageDB.insertOrUpdata(temp);
						}
					}
					// get the lastLoginUser
					UserMode loginuser = loginUserDB.getLastLoginUser();
					// the login user's request messages, grouped
					List<RequestMessage> list = messageDB.getLoginUserALLRequestForFriendListGroupBy(loginuser.getId());
					for (RequestMessage temp : list) {
						System.out.println("message id>?>>>>>>>>" + temp.getId() + ">>>>>>>>>message content" + temp.getContent());
					}
					// send the broad cast for the new message
					Intent loginintent = new Intent(Constant.ACTION_NEW_MESSAGE);
					// For example, if three new requests arrive and the grouped list holds two
					// rows, the extra is 2. If the reply was empty or null, the extra is 0 even
					// when older rows exist.
					if (requestMessageList != null && requestMessageList.size() > 0) {
						loginintent.putExtra("listnewMessagetotal", list.size());
					} else {
						loginintent.putExtra("listnewMessagetotal", 0);
					}
					// send a backbroadcast to show the newmessage
					sendOrderedBroadcast(loginintent, null);
				} else if (msg.arg1 == Constant.GET_FEED_MESSAGE_COUNT) {
					Intent loginintent = new Intent(Constant.ACTION_NEW_FEED_MESSAGE);
					String jsonObject = (String) msg.obj;
					// An empty or null body reports 0, and a body such as {"message":5} reports 5.
					// If parsing fails, the extra is left unset and the broadcast still goes out.
					if (jsonObject != null && !jsonObject.isEmpty()) {
						int messagetotal = 0;
						try {
							messagetotal = new JSONObject(jsonObject).getInt("message");
							loginintent.putExtra("listnewMessagetotal", messagetotal);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						loginintent.putExtra("listnewMessagetotal", 0);
					}
					// send a backbroadcast to show the newmessage
					sendOrderedBroadcast(loginintent, null);
				}
			}
			super.handleMessage(msg);
		}
	};

	public void checkFeedMessage() {
		UserMode loginuser = loginUserDB.getLastLoginUser();
		if (loginuser!=null) {
			OtherHttp.getAllUnreadMessageCount(this, loginuser.getId(), mHandler);
		}
	}

	public void checkMessage() {
		// get the lastLoginUser
		UserMode loginuser = loginUserDB.getLastLoginUser();
		if (loginuser != null) {
			OtherHttp.getRequestForAddFriendMessage(this, loginuser.getId(), mHandler);
		}
	}

	private void cancelAlarm() {
		Intent intent = new Intent(Constant.ACTION_ALARM_CHECKMESSAGE);
		// Built with the same action and request code 0 as in setAlarm, so AlarmManager matches it
		// to that alarm and cancels it.
		PendingIntent sender = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager am;
		am = (AlarmManager) getSystemService(ALARM_SERVICE);
		am.cancel(sender);
	}

	private void setAlarm() {
		Calendar calendar = Calendar.getInstance();
		Intent intent = new Intent(Constant.ACTION_ALARM_CHECKMESSAGE);
		PendingIntent sender = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager am;
		am = (AlarmManager) getSystemService(ALARM_SERVICE);
		// Repeats every 20 * 1000 ms, that is 20 seconds, starting now; RTC_WAKEUP wakes the
		// device for each tick.
		am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), 20 * 1000, sender);
	}

	@Override
	public void onDestroy() {
		// Both steps are needed: without cancelAlarm the alarm keeps broadcasting after the
		// service is gone, and without unregisterReceiver the receiver stays registered.
		cancelAlarm();
		unregisterReceiver(alarmReceiver);
		super.onDestroy();
	}

}
