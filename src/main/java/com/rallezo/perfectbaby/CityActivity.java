/*
 * Lets the user pick a province and then a city, and returns the choice as a "city" extra of the
 * form province, space, city, under result code UserInfoActivity.EditCity. When Constant holds
 * both a province and a city, a shortcut row shows that location and returns it directly. The
 * province and city lists share one screen area and swap visibility, and isChoiceProvice records
 * which one is showing. That lets the title bar back button return to the provinces before it
 * closes the screen.
 */
package com.rallezo.perfectbaby;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.rallezo.perfectbaby.adapter.CityAdapter;
import com.rallezo.perfectbaby.adapter.ProviceAdapter;
import com.rallezo.perfectbaby.utils.Constant;
import com.rallezo.perfectbaby.view.TitleBar;
import com.umeng.analytics.MobclickAgent;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;

/**
 * 更换所在城市
 */
@EActivity(R.layout.activity_province_and_city)
public class CityActivity extends Activity {
	
	@ViewById
	ListView lv_province;
	@ViewById
	ListView lv_city;
	@ViewById
	TitleBar title_bar;
	@ViewById
	LinearLayout ll_city_and_provice;
	@ViewById
	LinearLayout ll_gps_location;
	@ViewById
	LinearLayout ll_location;
	@ViewById
	TextView tv_all;
	@ViewById
	TextView tv_location_city;
	
	CityAdapter cityAdapter;
	ProviceAdapter proviceAdapter;
	
	SharedPreferences userPreferences;
	/**
	 * True while the city list is showing.
	 */
	boolean isChoiceProvice = false;
	/**
	 * Guards creation of cityAdapter, which is built on the first province tap and afterwards only
	 * given a new index.
	 */
	boolean isFirstShowCity = true;
	
	String provice;
	String city;
	
	public static Intent getIntent(Context mContext){
		Intent i = new Intent(mContext, CityActivity_.class);
		return i;
	}
	@AfterViews
	public void AfterView(){
		// With a known location the list area gets weight 77.51 and splits its weightSum 84.43
		// into 8.67 for tv_all and 75.76 for a list; without one it gets 92, split into 8.1696 and
		// 83.8304. Each pair adds up exactly to its sum.
		if(Constant.getCity() != null && Constant.getProvice() != null ){
			ll_location.setVisibility(View.VISIBLE);
			LinearLayout.LayoutParams param01 =new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT,0,77.51f);
			ll_city_and_provice.setLayoutParams(param01);
			
			ll_city_and_provice.setWeightSum(84.43f);
			LinearLayout.LayoutParams params02 = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT,0,8.67f); 
			tv_all.setLayoutParams(params02);
		
			LinearLayout.LayoutParams params03 =new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT,  0, 75.76f);
			lv_city.setLayoutParams(params03);
			// Both lists take the same params object; only one of them is visible at a time.
			lv_province.setLayoutParams(params03);
			tv_location_city.setText(Constant.getProvice() + Constant.getCity());
		}else{
			ll_location.setVisibility(View.GONE);
			LinearLayout.LayoutParams param01 =new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT,0,92.0f);
			ll_city_and_provice.setLayoutParams(param01);
			
			ll_city_and_provice.setWeightSum(92f);
			LinearLayout.LayoutParams params02 = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT,0,8.1696f); 
			tv_all.setLayoutParams(params02);
		
			LinearLayout.LayoutParams params03 =new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT,  0, 83.8304f);
			lv_city.setLayoutParams(params03);
			lv_province.setLayoutParams(params03);
		}
		proviceAdapter = new ProviceAdapter(this);
		lv_province.setAdapter(proviceAdapter);
		title_bar.setBackOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isChoiceProvice) {
					// Restores the title that the province tap replaced with the province name.
					title_bar.setBackButtonText("所在城市");
					lv_province.setVisibility(View.VISIBLE);
					lv_city.setVisibility(View.GONE);
					isChoiceProvice = false;
				} else {
					finish();
				}
			}
		});
	}
	
	@Click
	public void ll_gps_location(){
		Intent i = new Intent();
		i.putExtra("city", Constant.getProvice()+ " "+Constant.getCity());
		// EditCity is passed as the result code, so the caller tells this outcome apart by that
		// value.
		setResult(UserInfoActivity.EditCity, i);
		finish();
	}

	@ItemClick
	public void lv_province(int position) {
		// Kept so lv_city can prefix the chosen city with it.
		provice = proviceAdapter.getItem(position);
		isChoiceProvice = true;
		title_bar.setBackButtonText(proviceAdapter.getItem(position));
		lv_province.setVisibility(View.GONE);
		lv_city.setVisibility(View.VISIBLE);
		if (isFirstShowCity) {
			isFirstShowCity = false;
			cityAdapter = new CityAdapter(this,position);
			lv_city.setAdapter(cityAdapter);
		} else {
			// Reuses the adapter built on the first tap, pointing it at the newly chosen province
			// index.
			cityAdapter.setIndex(position);
		}
	}

	@ItemClick
	public void lv_city(int position) {
		cityAdapter.setChoicePosition(position);
		city = cityAdapter.getItem(position);
		Intent i = new Intent();
		// For example a province "A" and city "B" yield "A B".
		i.putExtra("city", provice+ " "+city);
		setResult(UserInfoActivity.EditCity, i);
		finish();
	}
	
	protected void onDestroy() {
		super.onDestroy();
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// The hardware back key closes right away with a closing animation, even from the city
			// list, unlike the title bar back button.
			finish();
			overridePendingTransition(R.anim.activity_close_in_anim, R.anim.activity_close_out_anim);
			return true;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}

}
