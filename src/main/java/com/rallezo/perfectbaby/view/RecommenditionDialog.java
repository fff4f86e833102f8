/*
 * Shows a bottom sheet of share targets for one link. A tap on the SMS entry opens a messaging
 * compose screen with the text and link. A tap on any other entry picks the matching ShareSDK
 * platform, fills share parameters for it and starts the share. ShareSDK reports the outcome to a
 * listener, which forwards it to the caller's Handler. The url, text and title are fixed in the
 * constructor and reused on every tap.
 */
package com.rallezo.perfectbaby.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.LinearLayout;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.rallezo.perfectbaby.R;
import com.rallezo.perfectbaby.utils.Constant;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推荐分享弹出框
 */
public class RecommenditionDialog extends AlertDialog implements
		View.OnClickListener {

	LinearLayout ll_tuijian_wechat, ll_tuijian_sina, ll_tuijian_QQZone,
			ll_tuijian_QQ, ll_tuijian_friends, ll_tuijian_message;

	Context mContext;
	Handler mHandler;
	String url;
	String text;
	String title;

	/**
	 * The SMS body and the Sina Weibo text join text and url with nothing in between, so any
	 * spacing must already be part of text.
	 */
	public RecommenditionDialog(Context context, Handler mHandler, String url,
			String text, String title) {
		super(context);
		this.mContext = context;
		this.mHandler = mHandler;
		this.url = url;
		this.text = text;
		this.title = title;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_recommendation);
		Window window = getWindow();
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		window.setBackgroundDrawableResource(R.color.transparent);
		window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		ll_tuijian_sina = (LinearLayout) findViewById(R.id.ll_tuijian_sina);
		ll_tuijian_sina.setOnClickListener(this);
		ll_tuijian_QQ = (LinearLayout) findViewById(R.id.ll_tuijian_QQ);
		ll_tuijian_QQ.setOnClickListener(this);
		ll_tuijian_wechat = (LinearLayout) findViewById(R.id.ll_tuijian_wechat);
		ll_tuijian_wechat.setOnClickListener(this);
		ll_tuijian_QQZone = (LinearLayout) findViewById(R.id.ll_tuijian_QQZone);
		ll_tuijian_QQZone.setOnClickListener(this);
		ll_tuijian_friends = (LinearLayout) findViewById(R.id.ll_tuijian_friends);
		ll_tuijian_friends.setOnClickListener(this);
		ll_tuijian_message = (LinearLayout) findViewById(R.id.ll_tuijian_message);
		ll_tuijian_message.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// SMS goes through a plain Intent rather than ShareSDK, so it is handled before the switch
		// and returns early.
		if (v.getId() == R.id.ll_tuijian_message) {
			Intent messageIntent = new Intent(Intent.ACTION_VIEW);
			messageIntent.putExtra("sms_body", text + url);
			// ACTION_VIEW with the vnd.android-dir/mms-sms type asks the messaging app to open a
			// compose screen, prefilled from the sms_body extra.
			messageIntent.setType("vnd.android-dir/mms-sms");
			mContext.startActivity(messageIntent);
			dismiss();
			return;
		}
		// Each of the other five buttons maps to one ShareSDK platform through that platform's
		// NAME constant.
		Platform platform = null;

		switch (v.getId()) {
		case R.id.ll_tuijian_wechat:
			platform = ShareSDK.getPlatform(mContext, Wechat.NAME);
			break;
		case R.id.ll_tuijian_friends:
			platform = ShareSDK.getPlatform(mContext, WechatMoments.NAME);
			break;
		case R.id.ll_tuijian_QQZone:
			platform = ShareSDK.getPlatform(mContext, QZone.NAME);
			break;
		case R.id.ll_tuijian_QQ:
			platform = ShareSDK.getPlatform(mContext, QQ.NAME);
			break;
		case R.id.ll_tuijian_sina:
			platform = ShareSDK.getPlatform(mContext, SinaWeibo.NAME);
			break;
		}
		share(platform);
		dismiss();
	}

	@SuppressWarnings("deprecation")
	private void share(Platform platform) {

		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setText(text);
		sp.setTitle(title);

		// The launcher icon is decoded again on each share and sent as the image for every
		// platform.
		Bitmap bitMap = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.ic_launcher);
		sp.setImageData(bitMap);

		// WeChat and WeChat Moments get a webpage share that links to url. Sina Weibo gets url
		// appended to the text and also set as the title link. QQ and QZone get url only as the
		// title link.
		if (platform.getName().equals(WechatMoments.NAME)
				|| platform.getName().equals(Wechat.NAME)) {
			sp.setUrl(url);
			sp.setShareType(Platform.SHARE_WEBPAGE);
		} else if (platform.getName().equals(SinaWeibo.NAME)) {
			sp.setText(text + url);
			sp.setTitleUrl(url);
		} else
			sp.setTitleUrl(url);

		// Results go back through mHandler with arg1 SHARE_SUCCESSFUL. Success uses
		// RESPOND_SUCCESSFUL with the platform as obj, and failure uses RESPOND_FAIL with a display
		// string. A cancel sends nothing.
		platform.setPlatformActionListener(new PlatformActionListener() {

			@Override
			public void onError(Platform platform, int action,
					Throwable throwable) {
				throwable.printStackTrace();
				String errorjson = throwable.getMessage();
				try {
					// The throwable's message is parsed as JSON, and its "error" field is parsed
					// again as JSON to read error_code. If either parse fails, the JSONException
					// is caught and no message is sent, so the handler never hears of the failure.
					errorjson = new JSONObject(errorjson).getString("error");
					int errorCode = new JSONObject(errorjson)
							.getInt("error_code");
					Message msg = new Message();
					// 10024 / 20019: 重复内容
					if (errorCode == 10024 || errorCode == 20019) {
						msg.obj = "相同内容，请不要频繁分享哦~";
					} else {
						msg.obj = "分享失败";
					}

					msg.what = Constant.RESPOND_FAIL;
					// arg1 marks the message as the result of a share even on failure, in the same
					// way onComplete does.
					msg.arg1 = Constant.SHARE_SUCCESSFUL;
					mHandler.sendMessage(msg);
					Log.v("DBG", "SHARE ERROR");
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onComplete(Platform platform, int action,
					HashMap<String, Object> res) {
				Message msg = new Message();
				msg.what = Constant.RESPOND_SUCCESSFUL;
				msg.arg1 = Constant.SHARE_SUCCESSFUL;
				// The platform goes along as obj so the handler can tell which target the share
				// went to.
				msg.obj = platform;
				mHandler.sendMessage(msg);
				Log.v("DBG", "SHARE DONE");

			}

			@Override
			public void onCancel(Platform platform, int action) {
				// A cancel is only logged.
				Log.v("DBG", "SHARE CANCEL");
			}

		});
		platform.share(sp);
	}

}
