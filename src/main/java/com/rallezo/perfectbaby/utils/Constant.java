/*
 * Holds app-wide integer codes, broadcast action names, media save paths and page addresses, plus
 * a small set of static location fields with getters and setters. The dialogs in this document put
 * these codes into Message.what, so a sender and the Handler that receives the message must refer
 * to the same field. The location fields are process-wide shared state: one part of the app writes
 * them and any other part reads them, with no locking. The class is never instantiated here; every
 * member is static.
 */
package com.rallezo.perfectbaby.utils;

import android.os.Environment;

import com.rallezo.perfectbaby.http.NetHandler;

import java.io.File;

public class Constant {
	/**
	 * Outcome codes for a response. They are plain mutable statics, so any code can reassign them
	 * at runtime.
	 */
	public static int RESPOND_SUCCESSFUL = 1;
	public static int RESPOND_FAIL = 2;
	
	// Http Request Code
	public static final int LOGIN = 1;
	public static final int REGISTER = 2;
	public static final int ADD_BABY = 3;
	public static final int DELETE_BABY = 4;
	public static final int GET_FEED = 5;
	public static final int SEND_COMMENTS = 6;
	public static final int UP_FEED = 7;
	public static final int CANCLE_UP_FEED = 8;
	public static final int FAV_FEED = 9;
	public static final int CANCLE_FAV_FEED = 16;
	public static final int GET_MESSAGE = 33;
	public static final int RESET_USER_INFO = 32;
	public static final int READ_FEED_MESSAGE = 135;
	public static final int GET_FAV_LIST = 34;
	public static final int REPORT_FEED = 35;
	public static final int GET_FRIENDS_LIST = 38;
	/**
	 * GET_RELATION through CANCLE_BLOCK_FRIEND, like the other non-final codes in this class, are
	 * not compile-time constants, so they cannot be used as case labels in a switch and must be
	 * compared with if/else.
	 */
	public static int GET_RELATION = 80;
	public static int SEARCH_USER = 81;
	public static int GET_REQUEST_FOR_FRIEND = 82;
	public static int CONFIRM_ADD_FRIEND = 83;
	public static int READED_MESSAGE = 84;
	public static int DELETE_FRIEND = 85;
	public static final int DELETE_ALL_MESSAGE = 137;
	public static int BLOCKED_FRIEND = 86;
	public static int CANCLE_BLOCK_FRIEND = 87;
	public static int GET_LOCATION = 88;
	public static final int LOGIN_OUT = 40;
	public static final int ADD_FRIEND = 39;
	public static final int FEED_BACK = 36;
	public static final int UPLOAD_APP = 37;
	public static final int URL_BODY_TEXT = 132;
	public static final int REFRESH_FRIEND_MESSAGE_STATE = 134;
	public static final int NEWBRON_SEARCH = 131;
	public static final int RELATION_OF_USERS = 136;
	public static final int VACCINE = 128;
	public static final int REFRESH_VACCINE = 129;
	public static final int REFRESH_VACCINE_DATE = 130;
	public static final int SEND_FEED = 114;
	public static final int GET_FEED_MESSAGE = 115;
	public static final int GET_FEED_MESSAGE_COUNT = 146;
	public static final int GET_MORE_FEED_MESSAGE = 147;
	public static final int GET_MORE_FEED = 97;
	public static final int REFRESH_FEED_MESSAGE = 116;
	public static final int CHECK_GET_MORE_FEED = 133;
	public static final int EXAMINATION = 117;
	public static final int REFRESH_EXAMINATION = 118;
	public static final int REFRESH_EXAMINATION_DATE = 119;
	public static final int PLAY_VOICE = 120;
	public static final int STOP_PLAY_VOICE = 121;
	public static final int DELETE_COMMENT = 113;
	public static final int SHOW_PHOTO_LIST = 96;
	public static final int URL_TO_TITLE = 3;
	public static final int SHOW_BABY_INFO = 98;
	public static final int MODIFY_BABY_INFO = 99;
	public static final int SHOW_VIDEO = 100;
	public static final int DOWNLOAD_FILE = 101;
	public static final int SHARE = 102;
	public static final int SHARE_FOUND = 32;
	public static final int SHARE_SUCCESSFUL = 103;
	public static final int SHARE_FAIL = 104;
	public static final int DELETE_FEED = 105;
	public static final int CHOICE_PICTURE = 145;
	public static final int TAKE_PICTURE = 144;
	/**
	 * Invite channel tags form their own 1 to 4 series, overlapping the request codes LOGIN
	 * through DELETE_BABY.
	 */
	public static final int INVITE_SINA = 1;
	public static final int INVITE_WECHAT = 2;
	public static final int INVITE_QQ = 3;
	public static final int INVITE_MESSAGE = 4;
	public static final int LOGIN_BY_OTHER = 49;
	public static final int SINA_WEIBO = 50;
	public static final int QQ = 51;
	public static final int PHOTO_REQUEST_CUT = 148;
	public static final int WECHAT = 52;
	public static final int REGISTER_GET_PHONE_VERIFY = 53;
	public static final int ADD_LOGIN_USER = 54;
	public static final int LOGIN_GET_USER_INFO = 41;
	public static final int GET_HEAD_ICON_WIDTH_HEIGHT = 56;
	public static final int LOGGING_TIME = 55;
	public static final int CHECK_PHONE_IS_REGISTER = 57;
	public static final int RESET_PASSWORD = 24;
	public static final int RESET_PASSWORD_BY_EMAIL = 261;
	public static final int RESET_PHONE = 25;
	public static final int COMMENTS = 112;
	public static final int LOGIN_GET_USER_BABYS = 48;
	public static final int EDIT_EMAIL = 67;
	public static final int BIND_EMAIL = 66;
	public static final int BIND_EMAIL_CONFIRM = 68;
	public static final int BINDED_EMAIL = 69;
	public static final int SYNCHORONOUS_CONTACTS = 72;
	public static int GET_OTHER_USER_INFO = 73;
	public static final int UNBIND_EMAIL = 71;
	public static final int BIND_UNCONFIRM_EMAIL = 70;
	public static int LISTENING_VOICE = 89;
	public static final int SHOW_ALERT_DIALOG = 258;
	public static final int GO_LOGINING = 259;
	public static final int GO_REGISTER = 260;
	public static final int SEND_TEXT_FEED = 17;
	public static final int SEND_IMAGE_FEED = 18;
	public static final int SEND_VOICE_FEED = 19;
	public static final int SEND_VIDEO_FEED = 20;
	public static final int UPLOAD_FILE_IMAGE = 21;
	public static final int UPLOAD_FILE_VIDEO = 22;
	public static final int UPLOAD_FILE_VOICE = 23;
	public static final int CHOICE_PICTURE_FINISH = 262;
	public static final int SQUARE_NEWWST_LIST = 256;
	public static final int SQUARE_HOTTEST_LIST = 257;
	public static final int SHOW_CANCLE_FAV_DIALOG = 64;
	public static final int LOADING_MORE_FAV_LIST = 65;
	public static final int REFRESH_FAV_LIST = 264;
	public static final int GO_TO_MAIN_ACTIVITY = 149;
	
	// system action type
	public static final int EVENT_NOTE = 16;
	public static final int EVENT_SYSTEM = 1;
	public static final int EVENT_PHOTO = 2;
	public static final int EVENT_VIDEO = 4;
	public static final int EVENT_VOICE = 8;
	/**
	 * Not final, so these two cannot serve as switch case labels.
	 */
	public static int LOOK_ALL_PICTURE = 263;
	public static int CLICK_FEED_PHOTO_POSITION = 152;
	
	// Activity Type
	public static final int FROM_ACTIVITY_REGISTER = 1;
	public static final int FROM_ACTIVITY_MAIN_BABY = 2;
	public static final int FROM_ACTIVITY_EXAMINATION = 3;
	public static final int FROM_ACTIVITY_VACCINE = 4;
	public static final int FORM_ACTIVITY_NOBABY = 5;
	
	// broadcast type
	public static final String ACTION_NEW_MESSAGE = "new Message";
	public static final String ACTION_NEW_FEED_MESSAGE = "new feed Message";
	public static final String ACTION_GO_TO_HOME_ACTIVITY = "go to home Activity";
	public static final String ACTION_ALARM_CHECKMESSAGE = "ACTION_ALARM_CHECKMESSAGE";
	
	// Result Code
	public static int REFRESH_FEED_LIST = 151;
	public static final int SCROLL_TO = 153;
	public static final int CUTOUT_SUCCESSFUL = 150;
	/**
	 * Last known location, shared across the process through the setters below. The doubles start
	 * at 0.0 and the Strings at null until a setter runs, so readers have to handle those
	 * defaults. Access is unsynchronized, so a reader on another thread may see a partly updated
	 * set, such as a new latitude with an old longitude.
	 */
	public static double Latitude;
	public static double Longitude;
	public static String city;
	public static String provice;
	public static String address;
	/**
	 * Save folders are resolved once, when Constant is first loaded, to a subfolder of the shared
	 * Pictures, Movies and Music directories. Only the path string is built; nothing here creates
	 * the folder, so a writer has to create it (for example with mkdirs) before saving into it.
	 */
	public static String saveImagePath = new File(Environment.getExternalStoragePublicDirectory
			(Environment.DIRECTORY_PICTURES),"yangla").getAbsolutePath();
	public static String saveVideoPath = new File(Environment.getExternalStoragePublicDirectory
			(Environment.DIRECTORY_MOVIES),"yangla").getAbsolutePath();
	public static String saveVoicePath = new File(Environment.getExternalStoragePublicDirectory
			(Environment.DIRECTORY_MUSIC),"yangla").getAbsolutePath();
	
	/**
	 * Page addresses are built by concatenation with NetHandler.BAKIP when Constant is
	 * initialized, so each keeps whatever that prefix was at that moment. The query part selects
	 * the page variant.
	 */
	public static final String NEWBORN_COMICS = NetHandler.BAKIP +"babysearch/gifts.html?type=cartoon";
	public static final String SYSTEM_ACTION = NetHandler.BAKIP +"babysearch/gifts.html?type=event";
	public static final String NEWBORN_GUIDE = NetHandler.BAKIP +"babysearch/table.html";
	public static final String NEWBORN_KNOWLEDGE = NetHandler.BAKIP +"babysearch/scinfo.html";
	
	/**
	 * These accessors wrap fields that are public as well, so a write through a setter and a
	 * direct assignment have the same effect.
	 */
	public static double getLatitude() {
		return Latitude;
	}
	public static void setLatitude(double latitude) {
		Latitude = latitude;
	}
	public static double getLongitude() {
		return Longitude;
	}
	public static void setLongitude(double longitude) {
		Longitude = longitude;
	}
	public static String getCity() {
		return city;
	}
	public static void setCity(String city) {
		Constant.city = city;
	}
	public static String getProvice() {
		return provice;
	}
	public static void setProvice(String provice) {
		Constant.provice = provice;
	}
	public static String getAddress() {
		return address;
	}
	public static void setAddress(String address) {
		Constant.address = address;
	}
	/**
	 * The getters return the paths fixed at class load. The fields are not final, so a direct
	 * assignment elsewhere would change what these return.
	 */
	public static String getSaveImagePath() {
		return saveImagePath;
	}
	public static String getSaveVideoPath() {
		return saveVideoPath;
	}
	public static String getSaveVoicePath() {
		return saveVoicePath;
	}
}
