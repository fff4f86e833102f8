/*
 * Lets the user pick a calendar date and sends it to the caller's Handler under
 * REFRESH_EXAMINATION_DATE as yyyy-MM-dd text. onCreate formats the initial date and attaches this
 * dialog as the DatePicker's listener. onDateChanged reformats on each change, so doTime holds the
 * shown date when OK is pressed.
 */
package com.rallezo.perfectbaby.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;

import com.rallezo.perfectbaby.R;
import com.rallezo.perfectbaby.utils.Constant;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ChoiceDateDialog extends Dialog implements DatePicker.OnDateChangedListener{
	
	DatePicker choiceDate;
	Handler mHandler;
	int mYear,mMonth,mDayOfMonth;
	Button cancle;
	Button ok;
	String doTime;

	/**
	 * mMonth is 0-based, as both Calendar and DatePicker expect, so it is passed through
	 * unchanged.
	 */
	public ChoiceDateDialog(Context context,int mYear,int mMonth,int mDayOfMonth,Handler mHandler) {
		super(context);
		this.mHandler = mHandler;
		this.mYear = mYear;
		this.mMonth = mMonth;
		this.mDayOfMonth = mDayOfMonth;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.dialog_choice_date);
		setTitle("设置时间");
		Window window = getWindow();
		window.setGravity(Gravity.CENTER);
		window.setBackgroundDrawableResource(R.color.white);
		Calendar mCalendar = Calendar.getInstance();
		mCalendar.set(mYear, mMonth, mDayOfMonth);
		// Formatting at creation means OK sends the initial date even if the picker is never
		// touched. The month prints 1-based, so index 0 becomes 01.
		SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd");
		doTime = mFormat.format(mCalendar.getTime());
		choiceDate = (DatePicker)findViewById(R.id.datePicker);
		choiceDate.init(mYear, mMonth, mDayOfMonth, this);
		
		cancle = (Button)findViewById(R.id.btn_choice_cancle);
		ok = (Button)findViewById(R.id.btn_choice_ok);
		
		cancle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Message message = new Message();
				message.what = Constant.REFRESH_EXAMINATION_DATE;
				message.obj = doTime;
				mHandler.sendMessage(message);
				dismiss();
			}
		});
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDateChanged(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		
		// Calendar.getInstance keeps the current time of day, but the pattern prints only the date
		// part.
		Calendar mCalendar = Calendar.getInstance();
		mCalendar.set(year, monthOfYear, dayOfMonth);
		SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd");
		doTime = mFormat.format(mCalendar.getTime());
	}

}
