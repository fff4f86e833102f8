/*
 * Lists named result items, one row each, showing the item name and its result. The result text is
 * grey when it exactly equals one of two fixed strings and orange for any other text.
 */
package com.rallezo.perfectbaby.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rallezo.perfectbaby.R;
import com.rallezo.perfectbaby.mode.NewbronSearchResultMode;

import java.util.List;

public class SearchReslutListAdapter extends BaseAdapter {
	Context mContext;
	List<NewbronSearchResultMode> modeList;
	LayoutInflater inflater;

	public SearchReslutListAdapter(Context mContext,
			List<NewbronSearchResultMode> newbronResultList) {
		this.mContext = mContext;
		modeList = newbronResultList;
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return modeList == null ? 0 : modeList.size();
	}

	@Override
	public NewbronSearchResultMode getItem(int position) {
		return modeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.lv_search_reslut, null);
		}
		TextView name = (TextView) convertView
				.findViewById(R.id.tv_item_name);
		TextView reslut = (TextView) convertView
				.findViewById(R.id.tv_item_reslut);
		NewbronSearchResultMode mode = modeList.get(position);
		name.setText(mode.getItemName());
		reslut.setText(mode.getItemResult());
		// An exact equals test, so any other wording, including extra spaces, falls into the
		// orange branch.
		if (mode.getItemResult().equals("未检出指标特异性异常") || mode.getItemResult().equals("未检出异常")) {
			reslut.setTextColor(mContext.getResources().getColor(R.color.setting_text_grey));
		} else {
			reslut.setTextColor(mContext.getResources().getColor(R.color.title_bar_orange));
		}
		return convertView;
	}

}
