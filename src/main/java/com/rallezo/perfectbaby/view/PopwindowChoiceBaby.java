/*
 * Lists the caller's babies as the content of a PopupWindow; picking a row sends a Message to the
 * caller's Handler and closes the window. The constructor copies the baby list, may append an
 * empty entry, and hands the list to ChoiceBabyAdapter together with the chosen position. The
 * caller must then create the PopupWindow and pass it in through setPopupWindow before any row is
 * tapped, because onItemClick dismisses through it.
 */
package com.rallezo.perfectbaby.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.rallezo.perfectbaby.R;
import com.rallezo.perfectbaby.adapter.ChoiceBabyAdapter;
import com.rallezo.perfectbaby.mode.BabyMode;

import java.util.ArrayList;
import java.util.List;

public class PopwindowChoiceBaby extends LinearLayout implements AdapterView.OnItemClickListener {

	/**
	 * 从宝宝界面跳转过来
	 */
	public static int FORM_BABY_FRAGMENT = 1;
	/**
	 * 从个人中心跳转过来
	 */
	public static int FORM_PERSONAL_ZONE = 2;

	ListView choiceBaby;

	PopupWindow popupWindow;

	ChoiceBabyAdapter adapter;

	Handler mHandler;
	int choicedPosiition;

	public PopwindowChoiceBaby(Context context, List<BabyMode> babylist, int form, 
			int choicedPosition, Handler mHandler) {
		super(context);
		this.mHandler = mHandler;
		setOrientation(LinearLayout.VERTICAL);
		setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
		setGravity(Gravity.CENTER);
		setBackgroundResource(R.color.transparent);
		choicedPosiition = choicedPosition;
		inflate(getContext(), R.layout.popwindow_change_child, this);
		// Copying into a new list keeps the appended placeholder out of the caller's list.
		List<BabyMode> modes = new ArrayList<BabyMode>();
		for (BabyMode mode : babylist) {
			modes.add(mode);
		}
		
		// 空的宝宝项作为"添加宝宝"入口
		if (form == FORM_BABY_FRAGMENT && babylist.size() < 3) {
			modes.add(new BabyMode());
		}

		choiceBaby = (ListView) findViewById(R.id.lv_child);
		adapter = new ChoiceBabyAdapter(context, modes, choicedPosiition);
		choiceBaby.setAdapter(adapter);
		choiceBaby.setOnItemClickListener(this);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		BabyMode mode = adapter.getItem(position);
		Message msg = new Message();
		msg.arg1 = position;
		// The placeholder has no id, so a null or empty id sends what 3 without obj, and a real
		// baby sends what 5 with its BabyMode as obj; arg1 always carries the row position.
		if (mode.getId() == null || mode.getId().isEmpty()) {
			msg.what = 3;
		} else {
			msg.what = 5;
			msg.obj = mode;
		}
		mHandler.sendMessage(msg);
		popupWindow.dismiss();
	}

	public PopupWindow getPopupWindow() {
		return popupWindow;
	}

	public void setPopupWindow(PopupWindow popupWindow) {
		this.popupWindow = popupWindow;
	}

}
