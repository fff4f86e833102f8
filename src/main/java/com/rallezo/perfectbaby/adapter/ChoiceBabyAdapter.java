/*
 * Shows a list of babies to choose from, one row per BabyMode in the supplied list. A row whose
 * baby has a null id shows the add-baby layout instead of the baby's name. Other rows show the
 * name, and the row at choicePosition also shows the check icon with an orange name while the rest
 * hide it and use white. choicePosition is fixed when the adapter is built, and a null list counts
 * as empty.
 */
package com.rallezo.perfectbaby.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallezo.perfectbaby.R;
import com.rallezo.perfectbaby.mode.BabyMode;

import java.util.List;

/**
 * 选择宝贝适配器
 */
public class ChoiceBabyAdapter extends BaseAdapter {
	List<BabyMode> babylist;
	Context mContext;
	LayoutInflater inflater;
	int choicePosition;

	public ChoiceBabyAdapter(Context context, List<BabyMode> data, int position) {
		mContext = context;
		babylist = data;
		choicePosition = position;
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return babylist == null ? 0 : babylist.size();
	}

	@Override
	public BabyMode getItem(int position) {
		return babylist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.lv_item_choice_baby, null);
		}
		BabyMode baby = babylist.get(position);
		RelativeLayout babyInfo = (RelativeLayout) convertView.findViewById(R.id.ll_baby);
		LinearLayout addBaby = (LinearLayout) convertView.findViewById(R.id.ll_add_baby);
		TextView babyName = (TextView) convertView.findViewById(R.id.pop_baby_name);
		ImageView choiced = (ImageView) convertView.findViewById(R.id.iv_babyhoiced);
		// Only visibility is switched on this branch, so the name and check views of a recycled
		// row keep their old state while babyInfo is hidden.
		if(baby.getId()==null){
			addBaby.setVisibility(View.VISIBLE);
			babyInfo.setVisibility(View.GONE);
		}else{
			// A choicePosition outside the list, such as -1, matches no row, so no baby is marked.
			if(choicePosition==position){
				choiced.setVisibility(View.VISIBLE);
				babyName.setTextColor(mContext.getResources().getColor(R.color.title_bar_orange));
			}else{
				choiced.setVisibility(View.INVISIBLE);
				babyName.setTextColor(mContext.getResources().getColor(R.color.white));
			}
			addBaby.setVisibility(View.GONE);
			babyInfo.setVisibility(View.VISIBLE);
			babyName.setText(baby.getName());
		}
		return convertView;
	}

}
