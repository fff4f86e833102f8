/*
 * Shows a full-width dialog along the bottom of the screen with five tappable rows, each tied to
 * one ShareSDK platform. onCreate initialises ShareSDK and binds the rows. onClick turns the
 * tapped row into a Platform and hands it to share(). share() builds ShareParams from the url,
 * image, title and type fields, then attaches a listener that posts success or failure messages to
 * the caller's Handler. It then starts the share and dismisses the dialog at once.
 */
package com.rallezo.perfectbaby.view;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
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

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareDialog extends AlertDialog implements android.view.View.OnClickListener{
	Context mContext;
	String url;
	String imageUrl;
	String title;
	LinearLayout share_wechat_layout;
	LinearLayout share_friend_circle_layout;
	LinearLayout share_qzone_layout;
	LinearLayout share_qq_layout;
	LinearLayout share_sina_layout;
	/**
	 * Caller-owned Handler that receives the what/arg1/arg2/obj messages built in the share
	 * listener, possibly after this dialog is gone.
	 */
	Handler mHandler;
	/**
	 * Selects between the SHARE_FOUND parameter set and the feed-event parameter set in share().
	 */
	int type;
	
	/**
	 * picture may be null, which falls back to a fixed image URL. Type SHARE_FOUND shares the
	 * caller's title as is; the feed types EVENT_NOTE, EVENT_PHOTO, EVENT_VIDEO and EVENT_VOICE put
	 * preset titles in front of it.
	 */
	public ShareDialog(Context context, Handler mHandler, String url,String picture, String title, int type) {
		super(context);
		this.mContext=context;
		this.mHandler=mHandler;
		this.url=url;
		this.imageUrl=picture;
		this.title=title;
		this.type=type;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// ShareSDK is initialised before any getPlatform call in onClick, which can only happen
		// after onCreate has bound the rows.
		ShareSDK.initSDK(mContext);
		setContentView(R.layout.dialog_share);
		Window window = getWindow();
		// Full width, content height, a transparent background and bottom gravity together pin the
		// dialog's content to the bottom edge.
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		window.setBackgroundDrawableResource(R.color.transparent);
		window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			
		share_wechat_layout=(LinearLayout) this.findViewById(R.id.share_wechat_layout);
		share_wechat_layout.setOnClickListener(this);
		share_friend_circle_layout=(LinearLayout) this.findViewById(R.id.share_friend_circle_layout);
		share_friend_circle_layout.setOnClickListener(this);
		share_qzone_layout=(LinearLayout) this.findViewById(R.id.share_qzone_layout);
		share_qzone_layout.setOnClickListener(this);
		share_qq_layout=(LinearLayout) this.findViewById(R.id.share_qq_layout);
		share_qq_layout.setOnClickListener(this);
		share_sina_layout=(LinearLayout) this.findViewById(R.id.share_sina_layout);
		share_sina_layout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Platform platform=null;
		// Each row id maps to one ShareSDK platform name; share() later chooses parameters by
		// comparing platform.getName() against the same names.
		switch(v.getId()){
		case R.id.share_wechat_layout:
			platform = ShareSDK.getPlatform(mContext, Wechat.NAME);
			break;
		case R.id.share_friend_circle_layout:
			platform=ShareSDK.getPlatform(mContext, WechatMoments.NAME);
            break;
		case R.id.share_qzone_layout:
			platform=ShareSDK.getPlatform(mContext, QZone.NAME);
            break;
		case R.id.share_qq_layout:
			platform=ShareSDK.getPlatform(mContext, QQ.NAME);
            break;
		case R.id.share_sina_layout:
			platform=ShareSDK.getPlatform(mContext, SinaWeibo.NAME);
			break;
		}
		share(platform);
	}
	/**
	 * Builds ShareParams in steps where later setters overwrite earlier ones. For example,
	 * EVENT_PHOTO shared to WechatMoments with title "hi" first gets the preset title and then has
	 * it replaced by "hi".
	 */
	private void share(Platform platform) {
		Platform.ShareParams sp = new Platform.ShareParams();
		// Default body text; several platform branches below overwrite it, so the final text
		// depends on both type and platform.
		sp.setText(title);
		if (type == Constant.SHARE_FOUND) {
			if (imageUrl != null) {
				sp.setImageUrl(imageUrl);
			} else {
				sp.setImageUrl("http://cdn.babyapp.example/512×512.png");
			}
			// Moments is shared as a webpage link; the title is set only when non-empty, so a null
			// or empty title leaves it unset here.
			if(platform.getName().equals(WechatMoments.NAME)){
				sp.setUrl(url);
				sp.setShareType(Platform.SHARE_WEBPAGE);
				if(title!=null&&title.length()>0){
					sp.setTitle(title);
				}
			}else if(platform.getName().equals(Wechat.NAME)){
				sp.setUrl(url);
				sp.setShareType(Platform.SHARE_WEBPAGE);
				sp.setTitle(title);
				// For SHARE_FOUND, WeChat friends get the title only, with the text cleared.
				sp.setText("");
			}else if(platform.getName().equals(SinaWeibo.NAME)){
				// The URL is appended to the body after a newline and also used as the title URL;
				// title "Hi" with url "u" gives text "Hi\nu".
				sp.setText(title+"\n"+url);
				sp.setTitleUrl(url);
			}else if(platform.getName().equals(QZone.NAME)){
				sp.setSite("养啦");
				sp.setSiteUrl("http://share.babyapp.example");
				sp.setTitleUrl(url);
				// QZone gets an empty title, while the body text set above still carries the
				// caller's title.
				sp.setTitle("");
			}else if(platform.getName().equals(QQ.NAME)){
	            // QQ keeps the caller's title as body text and only adds the link.
	            sp.setTitleUrl(url);
			}else{
				sp.setTitle(title);
				sp.setTitleUrl(url);
			}
		} else {
			// Other types keep the caller's title as text. Photo, video and voice replace it with
			// a preset only when it is null or empty; a note always keeps it.
			if (type == Constant.EVENT_NOTE) {
				sp.setTitle("来自 #养啦# 的宝贝成长记录");// 要分享的文章标题
			} else if (type == Constant.EVENT_PHOTO) {
				if (title == null || title.length() == 0) {
					sp.setText("我在养啦发布了宝贝的萌照，分享给大家～");// 文章摘要
				}
				sp.setTitle("我在养啦发布了宝贝的萌照，分享给大家～");// 要分享的文章标题
			} else if (type == Constant.EVENT_VIDEO) {
				sp.setTitle("我在养啦发布了宝贝的成长小视频，分享给大家～");// 要分享的文章标题
				if (title == null || title.length() == 0) {
					sp.setText("我在养啦发布了宝贝的成长小视频，分享给大家～");// 文章摘要
				}
			} else if (type == Constant.EVENT_VOICE) {
				sp.setTitle("我在养啦发布了宝贝的牙牙学语，分享给大家～ ");// 要分享的文章标题
				if (title == null || title.length() == 0) {
					sp.setText("我在养啦发布了宝贝的牙牙学语，分享给大家～ ");// 文章摘要
				}
			}
			if (imageUrl != null) {
				sp.setImageUrl(imageUrl);
			} else {
				sp.setImageUrl("http://cdn.babyapp.example/512×512.png");
			}
			// The caller's title overrides the preset when it is non-empty, so the preset title is
			// seen here only for null or empty titles.
			if(platform.getName().equals(WechatMoments.NAME)){
				sp.setUrl(url);
				sp.setShareType(Platform.SHARE_WEBPAGE);
				if(title!=null&&title.length()>0){
					sp.setTitle(title);
				}
			}else if(platform.getName().equals(Wechat.NAME)){
				sp.setUrl(url);
				sp.setShareType(Platform.SHARE_WEBPAGE);
				// WeChat friends always get the fixed title; the body keeps the caller's title or
				// the preset set above.
				sp.setTitle("来自 #养啦# 的宝贝成长记录");
			}else if(platform.getName().equals(SinaWeibo.NAME)){
				// Any caller title and preset text are dropped; the body becomes a fixed line
				// followed by a tab and the URL.
				sp.setText("#最暖心的育儿app# 我在 #养啦# 记录宝贝时光、健康数据、育儿趣事，想和更多的伙伴一起交流\t"+url);
				sp.setTitleUrl(url);
			}else if(platform.getName().equals(QZone.NAME)){
				sp.setSite("养啦");
				sp.setSiteUrl("http://share.babyapp.example");
				sp.setTitleUrl(url);
				sp.setTitle("来自 #养啦# 的宝贝成长记录");
			}else{
				sp.setTitle("来自 #养啦# 的宝贝成长记录");
	            sp.setTitleUrl(url);
			}
		}

		platform.setPlatformActionListener(new PlatformActionListener() {
			
			@Override
			public void onError(Platform sharePlatform, int action, Throwable throwable) {
				throwable.printStackTrace();
				// The message must be JSON whose "error" field is itself a JSON string holding
				// "error_code"; if either parse fails, the JSONException is caught and nothing is
				// posted to mHandler.
				String errorjson = throwable.getMessage();
				try {
					String error = new JSONObject(errorjson).getString("error");
					int errorCode = new JSONObject(error).getInt("error_code");
					Message msg = new Message();
					// Either of these two codes selects a distinct message string; every other
					// code gets the generic failure text.
					if (errorCode == 10024 || errorCode == 20019) {
						msg.obj = "相同内容，请不要频繁分享哦~";
					} else {
						msg.obj = "分享失败";
					}
					msg.what = Constant.RESPOND_FAIL;
					// Success and failure both carry arg1 SHARE_SUCCESSFUL, so the receiver must
					// tell them apart by what.
					msg.arg1 = Constant.SHARE_SUCCESSFUL;
					mHandler.sendMessage(msg);
					Log.v("DBG", "SHARE ERROR");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			
			@Override
			public void onComplete(Platform sharePlatform, int action, HashMap<String, Object> result) {
				Message msg=new Message();
				msg.what=Constant.RESPOND_SUCCESSFUL;
				msg.arg1=Constant.SHARE_SUCCESSFUL;
				// arg2 carries the ShareSDK action and obj the Platform, so the receiver can tell
				// which platform succeeded.
				msg.arg2 = action;
				msg.obj=sharePlatform;
				mHandler.sendMessage(msg);
				Log.v("DBG", "SHARE DONE");
			}
			
			@Override
			public void onCancel(Platform sharePlatform, int action) {
				// Cancellation posts nothing to mHandler, so the caller gets no message for it.
				Log.v("DBG", "SHARE CANCEL");
			}
		});
		
		platform.share(sp); 
		// Dismissal follows right after starting the share; results arrive only through the
		// listener.
		this.dismiss();
	}
	
	/**
	 * Writes bm as JPEG at quality 80 to fileUrl, first creating Constant.saveImagePath if it is
	 * missing; mkdir creates only the last directory level. Exceptions are printed and swallowed,
	 * so callers receive no failure signal.
	 */
	private void saveFile(Bitmap bm, String fileUrl) {  
		File dirFile = new File(Constant.saveImagePath);
		if(!dirFile.exists()){
			dirFile.mkdir();
		}
		
        File myCaptureFile = new File(fileUrl);  
        BufferedOutputStream bos;  
        try {  
            bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));  
            bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);  
            bos.flush();  
            bos.close();  
        } catch (FileNotFoundException e) {  
            e.printStackTrace();  
        } catch (IOException e) {  
            e.printStackTrace();  
        }  
          
    } 
	
}
