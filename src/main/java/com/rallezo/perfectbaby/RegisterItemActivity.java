/*
 * Shows a screen whose title-bar back text depends on an int "form" extra. Callers build the
 * intent with the static getIntent, and AfterViews reads the extra back through getForm once
 * titlebar is bound. Pause and resume are reported to the analytics agent, and the Back key
 * finishes the screen with the close animation.
 */
package com.rallezo.perfectbaby;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.rallezo.perfectbaby.view.TitleBar;
import com.umeng.analytics.MobclickAgent;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 注册服务条款
 *
 */
@EActivity(R.layout.activity_register_item)
public class RegisterItemActivity extends Activity {
	/**
	 * Values passed as "form"; any other value leaves the title bar text unchanged.
	 */
	public static int FORM_REGISTER = 0x01; //注册
	public static int FORM_ABOUT = 0x02; //关于

	
	///////////必选控件////////////////
	@ViewById
	TitleBar titlebar;


	/////////////////Activity传值////////////
	public  static android.content.Intent getIntent(android.content.Context mContext , int form){
		android.content.Intent i = new android.content.Intent(mContext,RegisterItemActivity_.class);
		android.os.Bundle bundle = new android.os.Bundle();
		bundle.putInt("form",form);
		i.putExtras(bundle);
		return i;
	}
	
	public int getForm(){
		// Expects the intent to carry extras, as getIntent ensures; a bundle without "form" yields
		// 0, which matches neither code.
		return getIntent().getExtras().getInt("form");
	}

	
	@AfterViews
	public void AfterViews(){
		// For example, form 0x02 sets the back text to 关于, and 0x01 sets it to 注册.
		if(getForm() == FORM_ABOUT){
			titlebar.setBackButtonText("关于");
		}else if(getForm() == FORM_REGISTER){
			titlebar.setBackButtonText("注册");
		}
	}
	
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	};
	
	// 统计无界事件的启动和停止
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	};
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// 返回时关闭页面并播放关闭动画
			this.finish();
			this.overridePendingTransition(R.anim.activity_close_in_anim, R.anim.activity_close_out_anim);
			return true;
		}
		// Keys other than Back keep the default handling.
		return super.onKeyDown(keyCode, event);
	}
}
