/*
 * Binds each BabyExaminationMode to a row of lv_item_examination: a numbered title, the
 * examination time and, when the item carries a BabyVaccineAndExaminationState, a status icon with
 * a coloured date label. The list is held by reference, and getView reads it by position on every
 * bind, so the caller's list must match what getCount last reported. A tap on the status icon only
 * forwards the state to the Handler given at construction, and any update is left to whoever
 * handles that message.
 */
package com.rallezo.perfectbaby.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallezo.perfectbaby.R;
import com.rallezo.perfectbaby.mode.BabyExaminationMode;
import com.rallezo.perfectbaby.mode.BabyVaccineAndExaminationState;
import com.rallezo.perfectbaby.mode.ExaminationTitleMode;
import com.rallezo.perfectbaby.utils.Constant;

import java.util.List;

/**
 * 宝宝体检adapter
 * */

public class ExaminationAdapter extends BaseAdapter{

	Context mContext;
	List<BabyExaminationMode> examinationModes ;
	LayoutInflater inflater ;
	
	Handler mHandler ;
	/**
	 * Tapping the state icon of an unfinished item sends REFRESH_EXAMINATION to mHandler, with that
	 * item's BabyVaccineAndExaminationState as obj.
	 */
	public ExaminationAdapter(Context context,List<BabyExaminationMode> footModesList,Handler mhandler){
		super();
		this.mContext = context ;
		this.examinationModes = footModesList ;
		inflater = LayoutInflater.from(this.mContext);
		this.mHandler = mhandler ;
	}
	
	
	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows instead of failing.
		return examinationModes == null ? 0 : examinationModes.size() ;
	}

	@Override
	public BabyExaminationMode getItem(int position) {
		return examinationModes.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so items cannot be told apart by id.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled: a non-null convertView still holds the previous item's text, colours
		// and visibility, so the code below sets them again for this item.
		if(null == convertView){
			convertView = inflater.inflate(R.layout.lv_item_examination,null);
		}
		final BabyExaminationMode mode = examinationModes.get(position);
		final BabyVaccineAndExaminationState state = mode.getBabyState();
		ExaminationTitleMode examination = mode.getExamination();
		ImageView iv_state = (ImageView)convertView.findViewById(R.id.iv_examination_state);
		TextView exanimationTitle = (TextView)convertView.findViewById(R.id.tv_examination_title);
		TextView exanimationBabyAge = (TextView)convertView.findViewById(R.id.tv_exanimation_time);
		TextView examinationBegin = (TextView)convertView.findViewById(R.id.tv_exani_begin_time);
		if(null == state){
			// INVISIBLE rather than GONE keeps the row height the same whether or not a state
			// exists.
			iv_state.setVisibility(View.INVISIBLE);
			examinationBegin.setVisibility(View.INVISIBLE);
		}else{
			iv_state.setVisibility(View.VISIBLE);
			examinationBegin.setVisibility(View.VISIBLE);
			// A tab separates the date from the status label.
			if(state.getState() == BabyVaccineAndExaminationState.FINISH){//已完成
				examinationBegin.setText(state.getDoTime());
				iv_state.setBackgroundResource(R.drawable.iv_finished);
				examinationBegin.setTextColor(mContext.getResources().getColor(R.color.register_grey_line));
			}else if(state.getState() == BabyVaccineAndExaminationState.TIME_OUT){//已过期
				iv_state.setBackgroundResource(R.drawable.iv_timeout);
				examinationBegin.setText(state.getDoTime() + "\t" + "已超时");
				examinationBegin.setTextColor(mContext.getResources().getColor(R.color.red));
			}else if(state.getState() == BabyVaccineAndExaminationState.WILL_BEGINING){//未开始
				iv_state.setBackgroundResource(R.drawable.iv_will_begining);
				examinationBegin.setText(state.getDoTime() + "\t" + "将要开始");
				examinationBegin.setTextColor(mContext.getResources().getColor(R.color.title_bar_orange));
				
			}else if(state.getState() == BabyVaccineAndExaminationState.UNFINISH){
				examinationBegin.setText(state.getDoTime() );
				iv_state.setBackgroundResource(R.drawable.iv_other_state);
				examinationBegin.setTextColor(mContext.getResources().getColor(R.color.register_grey_line));
		
			}
		}
		
		// A new listener replaces the one left by the row's previous item, so a click always
		// refers to the state captured for this position.
		iv_state.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only a state whose isFinished() is false sends a message; taps on finished items
				// do nothing.
				if(!state.isFinished()){
					//将体检事项发送给handler处理
					
					Message message  = new Message();
					message.what = Constant.REFRESH_EXAMINATION;
					// The state object itself travels in obj, so the handler works on the same
					// instance the adapter shows.
					message.obj = state ;
					mHandler.sendMessage(message);
					
				}
			}
		});
		// Titles count from one: position 0 reads 第1次体检 and position 2 reads 第3次体检.
		exanimationTitle.setText("第" + (position+1) + "次体检");
		exanimationBabyAge.setText(examination.getTime());
		return convertView;
	}
	
	

}
