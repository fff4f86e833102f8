/*
 * Shows a confirm/cancel prompt whose OK action depends on the function code given to the
 * constructor. Deleting a feed, baby or friend goes straight to the FeedHttp, BabyHttp or
 * FriendsHttp helper with the caller's Handler passed along. The other codes post a Message with a
 * matching Constant code to that Handler. onCreate sizes and dims the window, fills the text and
 * buttons, and wires both listeners; each button dismisses the dialog after its action.
 */
package com.rallezo.perfectbaby.view;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.rallezo.perfectbaby.R;
import com.rallezo.perfectbaby.http.BabyHttp;
import com.rallezo.perfectbaby.http.FeedHttp;
import com.rallezo.perfectbaby.http.FriendsHttp;
import com.rallezo.perfectbaby.utils.Constant;

public class CustomAlertDialog extends AlertDialog {
	
	TextView alert;
	Button cancle;
	Button ok;
	String alertText;
	String id;
	String okText;
	String cancleText;
	Context mContext;
	String relationId;
	Handler mHandler;
	int function;
	/**
	 * Function codes 1 to 9 are separate from Constant's codes and select the OK branch below. Any
	 * value outside them makes OK only dismiss.
	 */
	public static int DELETE_FEED = 1;
	public static int DELETE_BABY = 2;
	public static int DELETE_FRIEND = 3;
	public static int DELETE_FRINED_REQUEST_MESSAGE = 4;
	public static int DELETE_ALL_MESSAGE = 5;
	public static int REFRESH_VACCINE = 6;
	public static int SHOW_ADD_BABY = 7;
	public static int SHOW_GO_LOGINE = 8;
	public static int REFRESH_EXAMINATION = 9;
	
	/**
	 * id is the feed, baby, friend or message id handed to the action, and relationId is read only
	 * by the DELETE_FRIEND branch. A null okText or cancleText keeps the layout's own button
	 * label.
	 */
	public CustomAlertDialog(Context context,String alertText,int function,
			String id,String relationId,String okText,String cancleText,Handler mHandler) {
		super(context);
		this.mHandler = mHandler;
		this.alertText = alertText;
		this.id = id;
		this.function = function;
		mContext = context;
		this.relationId = relationId;
		this.okText = okText;
		this.cancleText = cancleText;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window window = getWindow();
		// Content is set on the window after super.onCreate. The width and height come from
		// dimension resources converted to pixels for this screen.
		window.setContentView(R.layout.dialog_alert);
		window.setBackgroundDrawableResource(R.drawable.bg_circle_white);
		window.setFormat(PixelFormat.TRANSPARENT);
		window.setGravity(Gravity.CENTER);
		// The window's own attributes, so the format and gravity set above are kept.
		WindowManager.LayoutParams param = window.getAttributes();
		param.width = mContext.getResources().getDimensionPixelSize(R.dimen.alert_dialog_width);
		param.height = mContext.getResources().getDimensionPixelSize(R.dimen.alert_dialog_height);
		param.dimAmount = 0.6f;
		window.setAttributes(param);
		// dimAmount 0.6 only takes effect with this flag.
		window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		alert = (TextView)findViewById(R.id.tv_alert_text);
		alert.setText(alertText);
		cancle = (Button)findViewById(R.id.btn_cancle);
		ok = (Button)findViewById(R.id.btn_ok);
		if (okText != null) {
			ok.setText(okText);
		}
		if (cancleText != null) {
			cancle.setText(cancleText);
		}
		cancle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only SHOW_GO_LOGINE gives cancel its own action, posting GO_LOGINING. In that
				// case OK posts GO_REGISTER, so the two buttons choose between login and
				// registration.
				if (function == SHOW_GO_LOGINE) {
					Message msg = new Message();
					msg.what = Constant.GO_LOGINING;
					mHandler.sendMessage(msg);
				}
				dismiss();
			}
		});
		ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (function == DELETE_FEED) {
					FeedHttp.deleteFeed(mContext, id, mHandler);
				}else if (function == DELETE_BABY) {
					BabyHttp.deleteBaby(mContext,id,mHandler);
				}else if (function == DELETE_FRIEND) {
					FriendsHttp.DeleteFriend(mContext, relationId, id, mHandler);
				}else if (function == DELETE_FRINED_REQUEST_MESSAGE) {
					// The friend-request and delete-all branches only forward id in obj and leave
					// the work to the Handler.
					Message message = new Message();
					message.what = Constant.READED_MESSAGE;
					message.obj = id;
					mHandler.sendMessage(message);
				}else if (function == DELETE_ALL_MESSAGE) {
					Message msg = new Message();
					msg.what = Constant.DELETE_ALL_MESSAGE;
					msg.obj = id;
					mHandler.sendMessage(msg);
				}else if (function == REFRESH_VACCINE) {
					Message msg = new Message();
					msg.what = Constant.VACCINE;
					mHandler.sendMessage(msg);
				}else if (function == REFRESH_EXAMINATION) {
					Message msg = new Message();
					msg.what = Constant.EXAMINATION;
					mHandler.sendMessage(msg);
				}else if (function == SHOW_ADD_BABY) {
					Message msg = new Message();
					msg.what = Constant.ADD_BABY;
					mHandler.sendMessage(msg);
				}else if (function == SHOW_GO_LOGINE) {
					Message msg = new Message();
					msg.what = Constant.GO_REGISTER;
					mHandler.sendMessage(msg);
				}
				dismiss();
			}
		});
	}
}
