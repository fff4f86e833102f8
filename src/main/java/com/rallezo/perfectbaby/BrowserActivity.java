/*
 * Shows a web page in a WebView for one of four content types and tracks in browseLevel how many
 * pages deep the user has gone; the share button and the back label depend on that depth. Callers
 * build the starting Intent with one of the getIntent helpers, and the getters read those extras
 * back. After views are bound, AfterViews sets the title, wires the back and share buttons, and
 * setView loads the URL. Link taps raise browseLevel and back steps lower it. At the share depth
 * an ImagePathToUrl task reports the icon URL through mHandler, and showShareDialog hands it to
 * ShareDialog along with the page title.
 */
package com.rallezo.perfectbaby;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.rallezo.perfectbaby.function.ImagePathToUrl;
import com.rallezo.perfectbaby.utils.Constant;
import com.rallezo.perfectbaby.view.ShareDialog;
import com.rallezo.perfectbaby.view.TitleBar;
import com.umeng.analytics.MobclickAgent;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * WEB 浏览器界面
 */

@SuppressLint("SetJavaScriptEnabled")
@EActivity(R.layout.activity_browser)
public class BrowserActivity extends Activity {
	
	@ViewById
	WebView browser_webview;
	@ViewById
	TitleBar title_bar ;
	int headiconWidth;
	/**
	 * Pages deep: 1 after the first load, plus 1 for each link followed, minus 1 for each back
	 * step.
	 */
	public int browseLevel = 0;
	String mTitle;
	String iconImage = null;
	/**
	 * Values stored under the "type" extra; they pick the title and the depth at which sharing
	 * applies.
	 */
	public static int TYPE_COMICS  = 1; //育儿漫画
	public static int TYPE_ACTION =  2; //育儿活动；
	public static int TYPE_NEWBORN_KNOWLEDGE = 3; //新生儿知识
	public static int TYPE_NEWBORN_GUIDE = 4; //育儿指南
	
	
	/**
	 * Puts no "type" extra, so getType returns the Bundle default 0, which matches none of the
	 * TYPE_ values: no title is set and the depth checks never show the share button.
	 */
	public static Intent getIntent(Context mContext, String url, String title, String imageUrl, boolean hasShare){
		Intent intent = new Intent(mContext, BrowserActivity_.class);
		Bundle  bundle = new Bundle();
		bundle.putString("url", url);
		bundle.putString("title", title);
		bundle.putString("imageUrl", imageUrl);
		bundle.putBoolean("hasShare", hasShare);
		intent.putExtras(bundle);
		return intent;
		
	}
	public static Intent getIntent(Context mContext, String url, int type) {
		Intent intent = new Intent(mContext, BrowserActivity_.class);
		Bundle  bundle = new Bundle();
		bundle.putString("url", url);
		bundle.putInt("type", type);
		intent.putExtras(bundle);
		return intent;
	}
	
	public String getImageUrl(){
		return getIntent().getExtras().getString("imageUrl");
	}
	
	public String getUrl(){
		return getIntent().getExtras().getString("url");
	}
	public String getTitles(){
		return getIntent().getExtras().getString("title");
	}
	public boolean hasShare(){
		return getIntent().getExtras().getBoolean("hasShare");
	}
	public int getType(){
		return getIntent().getExtras().getInt("type");
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	@AfterViews
	public void AfterViews(){
		// With type 0 none of the branches match and the title bar keeps its layout title.
		if( getType() == TYPE_ACTION ){
			title_bar.setTitle("养啦活动");
		}else if( getType() == TYPE_COMICS ){
			title_bar.setTitle("育儿漫画");
		}else if( getType() == TYPE_NEWBORN_GUIDE ){
			title_bar.setTitle("育儿指南");
		}else if( getType() ==TYPE_NEWBORN_KNOWLEDGE ){
			title_bar.setTitle("新筛知道");
		}
		title_bar.setBackOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Going back lowers browseLevel; away from the share depth (2 for types 1 to 3, 3
				// for TYPE_NEWBORN_GUIDE) the share button is hidden and the back label reset.
				// Example: TYPE_COMICS at level 2, back gives level 1, so share hides.
				if( browser_webview.canGoBack() ){
					browseLevel -- ;
					browser_webview.goBack();
					// && binds tighter than ||, so this reads (type 1, 2 or 3 and level not 2) or
					// (type 4 and level not 3).
					if( (getType() == TYPE_ACTION  || getType() == TYPE_COMICS || getType() == TYPE_NEWBORN_KNOWLEDGE) &&browseLevel != 2  ||
							(getType() == TYPE_NEWBORN_GUIDE && browseLevel != 3 )){
					   title_bar.setShareVisiblity(View.GONE);
					   title_bar.setBackButtonText("发现");
					}
				}else{
					finish();
				}
			}
		});
		title_bar.setShareOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showShareDialog(browser_webview.getOriginalUrl());
			}
		});
		setView();
	}

	@UiThread
	protected void showShareDialog(String shareUrl) {
		// iconImage is still null if no URL_TO_TITLE message has arrived yet.
		ShareDialog shareDialog = new ShareDialog(this, mHandler, shareUrl, iconImage, browser_webview.getTitle(), Constant.SHARE_FOUND);
		shareDialog.show();
	}

	/**
	 * GET_HEAD_ICON_WIDTH_HEIGHT carries a Float width in obj. RESPOND_SUCCESSFUL with arg1
	 * URL_TO_TITLE carries the share icon URL, which showShareDialog passes on. RESPOND_FAIL carries
	 * the message text.
	 */
	Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what == Constant.GET_HEAD_ICON_WIDTH_HEIGHT){
				float temp = (Float) msg.obj ;
				headiconWidth = (int) temp;
			}
			if(msg.what == Constant.RESPOND_SUCCESSFUL){
				if(msg.arg1 == Constant.SHARE_SUCCESSFUL){
					showToast("分享成功");
				}else if(msg.arg1 == Constant.URL_TO_TITLE){
					iconImage = (String) msg.obj;
				}
			}else if(msg.what == Constant.RESPOND_FAIL){
				String message = (String) msg.obj;
				showToast(message);
			}
		};
	};
	@UiThread
	protected void showToast(String string) {
		Toast.makeText(this, string, Toast.LENGTH_LONG).show();
	}
	private void setView(){
		String url = getUrl();
		// Without a "url" extra nothing loads, no clients are set and browseLevel stays 0.
		if (url != null) {
			WebChromeClient arc = new WebChromeClient() {
				public void onReceivedTitle(WebView view, String title) {
					mTitle = title;
					super.onReceivedTitle(view, title);
				}
			};
			browser_webview.setWebChromeClient(arc);
			browser_webview.getSettings().setJavaScriptEnabled(true);
			browser_webview.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// Each intercepted link counts as one level deeper, and returning true after
					// loadUrl keeps the navigation inside this WebView.
					browseLevel ++;
					view.loadUrl(url);
					// At the share depth, e.g. level 2 for TYPE_ACTION, start fetching the page's
					// share icon URL, which arrives later through mHandler.
					if((getType() == TYPE_ACTION  || getType() == TYPE_COMICS || getType() == TYPE_NEWBORN_KNOWLEDGE) && browseLevel == 2 || 
						(getType() == TYPE_NEWBORN_GUIDE && browseLevel == 3 )){
						ImagePathToUrl pathToUrl = new ImagePathToUrl(mHandler);
						pathToUrl.execute(url);
						title_bar.setBackButtonText("返回");
					} else {
						// Past the share depth there is nothing to share.
						title_bar.setShareVisiblity(View.GONE);
					}
					return true;
				}
				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					// The share button appears only once a page at the share depth has finished
					// loading.
					if((getType() == TYPE_ACTION  || getType() == TYPE_COMICS || getType() == TYPE_NEWBORN_KNOWLEDGE) && browseLevel == 2 || 
							(getType() == TYPE_NEWBORN_GUIDE && browseLevel == 3 )){
						title_bar.setShareVisiblity(View.VISIBLE);
					}
				}
			});
			// The first page is level 1, so a single link tap reaches level 2, the share depth for
			// types 1 to 3.
			browseLevel ++;
			browser_webview.loadUrl(url);
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// Same depth bookkeeping as the title bar back button, so the hardware key and the
				// on-screen button behave alike; with no history left the activity finishes.
				if( browser_webview.canGoBack() ){
					browseLevel -- ;
					browser_webview.goBack();
					if( (getType() == TYPE_ACTION  || getType() == TYPE_COMICS || getType() == TYPE_NEWBORN_KNOWLEDGE) &&browseLevel != 2  ||
							(getType() == TYPE_NEWBORN_GUIDE && browseLevel != 3 )){
					   title_bar.setShareVisiblity(View.GONE);
					   title_bar.setBackButtonText("发现");
					}
				}else{
					finish();
				}
				// The key is consumed in both branches so the default back handling never runs.
				return true;
			default:
				return super.onKeyDown(keyCode, event);
		}
	}
}
