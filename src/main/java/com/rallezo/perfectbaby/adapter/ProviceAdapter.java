/*
 * Lists a fixed set of province names, one row each, with the row's choice icon always hidden.
 */
package com.rallezo.perfectbaby.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallezo.perfectbaby.R;

public class ProviceAdapter extends BaseAdapter {
	/**
	 * Array order is the display order; getCount uses its length and getItem and getView index it
	 * directly by position.
	 */
	public static final String[] PROVINCES = { "北京", "新疆", "重庆", "广东",
			"浙江", "天津", "澳门", "广西", "内蒙古", "宁夏", "江西", "台湾", "贵州", "安徽", "陕西",
			"辽宁", "山西", "青海", "香港", "四川", "江苏", "河北", "西藏", "福建", "吉林", "云南",
			"上海", "海南", "湖北", "甘肃", "湖南", "河南", "山东", "黑龙江" };
	LayoutInflater inflater;

	public ProviceAdapter(Context mContext) {
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return PROVINCES.length;
	}

	@Override
	public String getItem(int position) {
		return PROVINCES[position];
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listitem_city_provice, null);
		}
		ImageView cbChoice = (ImageView) convertView
				.findViewById(R.id.choice_city);
		// Hidden on every bind, so a recycled row never shows a choice mark.
		cbChoice.setVisibility(View.INVISIBLE);
		TextView tvProvice = (TextView) convertView
				.findViewById(R.id.tv_city_provice);
		tvProvice.setText(PROVINCES[position]);
		return convertView;
	}

}
