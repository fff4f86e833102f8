/*
 * Shows a two-wheel picker for a reminder, choosing how far ahead (same day, 1 day, 3 days, 1
 * week) and at which whole hour, then reports the choice to the caller's Handler. The constructor
 * seeds the selection, and onCreate fills both NumberPickers from it and registers this dialog as
 * their listener. onValueChange keeps mType and alertTime in step with the wheels. The OK button
 * posts one Message carrying both values and then dismisses the dialog.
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
import android.widget.NumberPicker;

import com.rallezo.perfectbaby.R;
import com.rallezo.perfectbaby.utils.Constant;

public class ChoiceAlertDialog extends Dialog implements NumberPicker.OnValueChangeListener{
	
	Handler mHandler;
	Button cancle;
	Button ok;
	String alertTime;
	NumberPicker mAlertTimeSpinner;
	int mType;
	int form;
	/**
	 * Values for form, which decide whether OK posts REFRESH_EXAMINATION or REFRESH_VACCINE. Any
	 * other form leaves what at 0.
	 */
	public static int FORM_EXAMINATION = 1;
	public static int FORM_VACCINE = 2;
	private String[] mDateDisplayValues = new String[] { "当天","提前1天","提前3天","提前1周" };
	private String[] times = new String[] { "00:00", "01:00", "02:00", "03:00", "04:00", "05:00", "06:00",
			"07:00", "08:00", "09:00", "10:00", "11:00", "12:00", "13:00",
			"14:00", "15:00", "16:00", "17:00", "18:00", "19:00", "20:00", "21:00",
			"22:00", "23:00" };
	private int alert;
	NumberPicker mHourSpinner;

	public ChoiceAlertDialog(Context context, String mDayTime,int  alertType,int form,Handler mHandler) {
		super(context);
		this.mHandler = mHandler;
		alertTime = mDayTime;
		// Converts the 1-based alert type to the 0-based wheel index. For example, alertType 3
		// gives 2, which displays the third label, 3 days ahead.
		this.mType = alertType -1 ;
		this.form = form;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.dialog_choice_alert_time);
		setTitle("设置提醒时间");
		Window window = getWindow();
		window.setBackgroundDrawableResource(R.color.white);
		window.setGravity(Gravity.CENTER);
		mAlertTimeSpinner = (NumberPicker) findViewById(R.id.np_date);
		mAlertTimeSpinner.setMinValue(0);
		mAlertTimeSpinner.setMaxValue(3);
		updateDateControl();
		mAlertTimeSpinner.setOnValueChangedListener(this);
		
		mHourSpinner = (NumberPicker) findViewById(R.id.np_hour);
		mHourSpinner.setMinValue(0);
		mHourSpinner.setMaxValue(23);
		updateTimeControl();
		mHourSpinner.setOnValueChangedListener(this);
		
		cancle = (Button)findViewById(R.id.btn_cancle);
		ok = (Button)findViewById(R.id.btn_ok);
		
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
				if (form == FORM_EXAMINATION) {
					message.what = Constant.REFRESH_EXAMINATION;
				}else if (form == FORM_VACCINE) {
					message.what = Constant.REFRESH_VACCINE;
				}
				// mType holds the picker index, the handler gets the alert type
				message.arg1 = mType + 1;
				message.obj = alertTime;
				mHandler.sendMessage(message);
				dismiss();
			}
		});
		super.onCreate(savedInstanceState);
	}

	/**
	 * 设置日期数组到控件中
	 */
	private void updateDateControl() {
		mAlertTimeSpinner.setDisplayedValues(mDateDisplayValues);
		mAlertTimeSpinner.setValue(mType);
		mAlertTimeSpinner.invalidate();
	}

	/**
	 * 设置时间列表到控件中
	 */
	private void updateTimeControl() {
		mHourSpinner.setDisplayedValues(times);
		// Linear search for the caller's time among the hour labels, so 08:00 gives index 8. With
		// no match, alert keeps its earlier value (0 on first use) and the wheel shows 00:00,
		// while alertTime still holds the passed string until the user turns the hour wheel.
		for (int i = 0; i < times.length; i++) {
			if (times[i].equals(alertTime)) {
				alert = i;
				break;
			}
		}
		mHourSpinner.setValue(alert);
		mHourSpinner.invalidate();
	}

	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
		// One listener serves both wheels, told apart by view id. newVal is already a 0-based
		// index into the label arrays.
		if (picker.getId() == R.id.np_date) {
			mType = newVal;
		}else if (picker.getId() == R.id.np_hour) {
			alertTime = times[newVal];
		}
	}

}
