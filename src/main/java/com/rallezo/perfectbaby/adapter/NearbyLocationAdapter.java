/*
 * Lists location choices for a picker. Row 0 shows only the current address in a single line, and
 * later rows show a place name and address. A check mark appears on the row at choicePosition,
 * which starts at 0; setChoicePosition stores a new choice and redraws the list so only that row
 * keeps the mark.
 */
package com.rallezo.perfectbaby.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallezo.perfectbaby.R;
import com.rallezo.perfectbaby.mode.NowLocationMode;

import java.util.List;

public class NearbyLocationAdapter extends BaseAdapter {
	Context mContext;
	List<NowLocationMode> nearbyLocation;
	LayoutInflater inflater;
	int choicePosition=0;
	
	public NearbyLocationAdapter(Context mContext,
			List<NowLocationMode> nearbyLocation) {
		this.mContext = mContext;
		this.nearbyLocation = nearbyLocation;
		inflater=LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return nearbyLocation==null?0:nearbyLocation.size();
	}

	@Override
	public NowLocationMode getItem(int position) {
		
		// An empty list returns null instead of indexing.
		return nearbyLocation.size()==0?null:nearbyLocation.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			convertView=inflater.inflate(R.layout.lv_item_location, null);
		}
		TextView nowLocation=(TextView) convertView.findViewById(R.id.tv_now_location);//当前地址
		LinearLayout ll_nearby=(LinearLayout) convertView.findViewById(R.id.ll_nearby);
		TextView name=(TextView) convertView.findViewById(R.id.tv_loaction_name);//地址名称
		TextView address=(TextView) convertView.findViewById(R.id.tv_loaction_address);//地址详情
		
		ImageView choice=(ImageView) convertView.findViewById(R.id.iv_choiced);//选中标记
		
		NowLocationMode mode=nearbyLocation.get(position);
		
		// Both cases are set because rows are recycled. INVISIBLE keeps the mark's space so rows
		// stay aligned.
		if(choicePosition==position)
			choice.setVisibility(ImageView.VISIBLE);
		else
			choice.setVisibility(ImageView.INVISIBLE);
		
		// The first entry is always treated as the current location, whatever its name.
		if(position==0){
			nowLocation.setVisibility(TextView.VISIBLE);//当前地址
			ll_nearby.setVisibility(LinearLayout.GONE);
			nowLocation.setText(mode.getAddress());
		}else{
			nowLocation.setVisibility(TextView.GONE);//当前地址
			ll_nearby.setVisibility(LinearLayout.VISIBLE);
			name.setText(mode.getName());
			address.setText(mode.getAddress());
		}
		
		
		return convertView;
	}

	public int getChoicePosition() {
		return choicePosition;
	}

	public void setChoicePosition(int choicePosition) {
		this.choicePosition = choicePosition;
		this.notifyDataSetChanged();
	}

}
