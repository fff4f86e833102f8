/*
 * Builds the vaccine schedule list. onCreate picks the logged-in user's first baby, and show()
 * turns every stored dose time into a list item, attaching a per-baby state from stateFor when a
 * baby is chosen. stateFor reuses or creates that state, refreshState works out its status from
 * its date, and calendar parses the yyyy-MM-dd strings they all use. After each change and on
 * return from the detail screen, show() rebuilds the list and its adapter. VaccineDetailActivity
 * reuses refreshState and calendar.
 */
package com.rallezo.perfectbaby;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.rallezo.perfectbaby.adapter.BabyVaccineModeAdapter;
import com.rallezo.perfectbaby.adapter.BabyVaccineModeArrayAdpter;
import com.rallezo.perfectbaby.db.BabyModeDB_;
import com.rallezo.perfectbaby.db.BabyVaccineExaminationModeDB;
import com.rallezo.perfectbaby.db.BabyVaccineExaminationModeDB_;
import com.rallezo.perfectbaby.db.UserModeDB_;
import com.rallezo.perfectbaby.db.VaccineTimeModeDB_;
import com.rallezo.perfectbaby.function.SystemFunction;
import com.rallezo.perfectbaby.mode.BabyMode;
import com.rallezo.perfectbaby.mode.BabyVaccineAndExaminationState;
import com.rallezo.perfectbaby.mode.BabyVaccineMode;
import com.rallezo.perfectbaby.mode.UserMode;
import com.rallezo.perfectbaby.mode.VaccineTimeMode;
import com.rallezo.perfectbaby.utils.Constant;
import com.rallezo.perfectbaby.view.CustomAlertDialog;
import com.rallezo.perfectbaby.view.PinnedHeaderListView;
import com.rallezo.perfectbaby.view.PopwindowChoiceBaby;
import com.rallezo.perfectbaby.view.TitleBar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The vaccine schedule of the chosen baby, grouped by age, with the state of each dose: done,
 * overdue, due within 30 days, or later. Without a baby the schedule can only be read.
 */
public class VaccineActivity extends Activity {
	UserMode user;
	/**
	 * Empty when logged out, so baby stays null and the list shows the schedule without any
	 * states.
	 */
	List<BabyMode> babies;
	BabyMode baby;
	BabyVaccineExaminationModeDB stateDB;
	final List<BabyVaccineMode> items = new ArrayList<BabyVaccineMode>();
	PinnedHeaderListView list;
	TitleBar title_bar;
	BabyVaccineModeAdapter adapter;
	/**
	 * The state whose mark was tapped. It is kept from the REFRESH_VACCINE message that asks the
	 * question until the VACCINE message that marks it done.
	 */
	BabyVaccineAndExaminationState tapped;

	public static Intent getIntent(Context context) {
		return new Intent(context, VaccineActivity.class);
	}

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == Constant.REFRESH_VACCINE) {
				tapped = (BabyVaccineAndExaminationState) msg.obj;
				new CustomAlertDialog(VaccineActivity.this, "宝宝已经接种了吗？", CustomAlertDialog.REFRESH_VACCINE, null, null, "已接种", null, mHandler).show();
			} else if (msg.what == Constant.VACCINE) {
				// Marks the remembered state done with today's date and recomputes its status,
				// which becomes FINISH. It is stored before the list is redrawn.
				tapped.setFinished(true);
				tapped.setDoTime(new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime()));
				refreshState(tapped);
				stateDB.insertOrUpdata(tapped);
				show();
			} else if (msg.what == 5) {
				baby = (BabyMode) msg.obj;
				show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vaccine);
		user = UserModeDB_.getInstance_(this).getLastLoginUser();
		stateDB = BabyVaccineExaminationModeDB_.getInstance_(this);
		boolean login = user != null && user.isLogin();
		babies = login ? BabyModeDB_.getInstance_(this).getBabysByOwnerId(user.getId()) : new ArrayList<BabyMode>();
		// With several babies, the first in the list is chosen until the title's chooser picks
		// another.
		baby = babies.isEmpty() ? null : babies.get(0);
		title_bar = (TitleBar) findViewById(R.id.title_bar);
		title_bar.setTitleOnClickedListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				chooseBaby(VaccineActivity.this, babies, baby, title_bar, mHandler);
			}
		});
		list = (PinnedHeaderListView) findViewById(R.id.phlv_vaccine);
		list.setPinnedHeaderView(LayoutInflater.from(this).inflate(R.layout.lv_pinned_vaccine_head, list, false));
		show();
	}

	/** The schedule's doses, each with the baby's state, after the baby's summary row. */
	void show() {
		// Cleared in place because the new array adapter gets this same list.
		items.clear();
		BabyVaccineMode summary = new BabyVaccineMode();
		summary.setVaccineTime(""); // a section of its own: with no time it would join the first dose's
		items.add(summary);
		for (VaccineTimeMode dose : VaccineTimeModeDB_.getInstance_(this).getAllVaccineTimeModes()) {
			BabyVaccineMode item = new BabyVaccineMode();
			item.setVaccine(dose);
			item.setVaccineTime(dose.getTime());
			if (baby != null) {
				// The dose's own id goes in as pid and its pid as vaccineId. VaccineDetailActivity
				// looks the dose up again in that same order.
				item.setBabyState(stateFor(stateDB, baby, user.getId(), BabyVaccineAndExaminationState.TYPE_VACCINE, dose.getId(), dose.getPid(), dose.getMonth()));
			}
			items.add(item);
		}
		title_bar.setTitle(baby == null ? "疫苗查询" : baby.getName());
		// The triangle shows only when chooseBaby would open a chooser, that is, with more than
		// one baby.
		title_bar.setImageViewTrianglerVisibility(babies.size() > 1 ? View.VISIBLE : View.GONE);
		// A new adapter is made each time, so the list's adapter, scroll listener and item
		// listener are all set again below.
		adapter = new BabyVaccineModeAdapter(this, LayoutInflater.from(this), new BabyVaccineModeArrayAdpter(this, items),
				user == null ? null : user.getId(), getResources().getDisplayMetrics().density, baby, mHandler);
		adapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is the summary row, and without a baby there is no state to open.
				if (position > 0 && baby != null) {
					startActivityForResult(VaccineDetailActivity.getIntent(VaccineActivity.this, items.get(position).getBabyState(), baby.getName()), 1);
				}
			}
		});
		list.setAdapter(adapter);
		list.setOnScrollListener(adapter);
		list.setOnItemClickListener(adapter);
	}

	/** With two babies or more, the title drops the list of babies; the chosen one goes to the handler as what 5. */
	static void chooseBaby(Context context, List<BabyMode> babies, BabyMode baby, TitleBar title_bar, Handler mHandler) {
		if (babies.size() < 2) {
			return;
		}
		PopwindowChoiceBaby chooser = new PopwindowChoiceBaby(context, babies, PopwindowChoiceBaby.FORM_PERSONAL_ZONE, babies.indexOf(baby), mHandler);
		PopupWindow popup = new PopupWindow(chooser, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
		chooser.setPopupWindow(popup);
		popup.showAsDropDown(title_bar);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Runs for any request code and result, so changes saved on the detail screen show on
		// return.
		show();
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * The baby's kept state for an item of a schedule, or a new one due the given months after
	 * the birthday. Either way its state is worked out again for today.
	 */
	static BabyVaccineAndExaminationState stateFor(BabyVaccineExaminationModeDB db, BabyMode baby, String loginUserId, int type,
			int pid, int vaccineId, int months) {
		// Example: baby id b7, type 1 and pid 12 give the id "b7-1-12", the key used to find the
		// kept state again.
		String id = baby.getId() + "-" + type + "-" + pid;
		BabyVaccineAndExaminationState state = null;
		// When several kept states share the id, the last one returned wins. With no match, state
		// stays null.
		for (BabyVaccineAndExaminationState kept : db.getExaminationContentModesByPid(baby.getId(), type)) {
			state = id.equals(kept.getId()) ? kept : state;
		}
		if (state == null) {
			state = new BabyVaccineAndExaminationState();
			state.setId(id);
			state.setType(type);
			state.setBabyid(baby.getId());
			state.setPid(pid);
			state.setVaccineId(vaccineId);
			state.setBirthday(baby.getBirthday());
			state.setLoginUserId(loginUserId);
			state.setShown(true);
			state.setAlertType(SystemFunction.ALERT_TIME_BEFORE_ONE_DAY);
			state.setAlertTime("09:00");
			// Calendar.add clamps the day, so a birthday on the 31st plus one month falls on the
			// last day of the next month. A months value of 0 gives the birthday itself.
			Calendar due = calendar(baby.getBirthday());
			due.add(Calendar.MONTH, months);
			state.setDoTime(new SimpleDateFormat("yyyy-MM-dd").format(due.getTime()));
		}
		refreshState(state);
		// Every call writes the state back, kept or new, so each show() with a baby stores a state
		// for every dose.
		db.insertOrUpdata(state);
		return state;
	}

	/** 1 when done; otherwise 2 (within 30 days), 3 (past) or 4 (later) for its date. */
	static void refreshState(BabyVaccineAndExaminationState state) {
		Calendar day = calendar(state.getDoTime());
		// The month passed is Calendar's zero-based one, with January as 0.
		state.setState(state.isFinished() ? BabyVaccineAndExaminationState.FINISH
				: SystemFunction.getVaccineState(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH)));
	}

	static Calendar calendar(String date) {
		Calendar day = Calendar.getInstance();
		try {
			day.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(date));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return day;
	}
}
