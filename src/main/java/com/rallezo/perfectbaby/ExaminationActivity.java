/*
 * Lists every check-up from the examination title table and, when a baby is chosen, pairs each one
 * with that baby's stored state, looked up by the baby's age in months for the check-up. The title
 * bar switches babies: a message of what 5 replaces the baby and rebuilds the list. The adapter's
 * request to mark a check-up done comes back through mHandler as a confirmation dialog, and that
 * dialog's answer finishes the remembered state. Opening a row starts the detail screen, and the
 * list is rebuilt when it returns.
 */
package com.rallezo.perfectbaby;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.rallezo.perfectbaby.adapter.ExaminationAdapter;
import com.rallezo.perfectbaby.db.BabyModeDB_;
import com.rallezo.perfectbaby.db.BabyVaccineExaminationModeDB;
import com.rallezo.perfectbaby.db.BabyVaccineExaminationModeDB_;
import com.rallezo.perfectbaby.db.ExaminationTitleModeDB_;
import com.rallezo.perfectbaby.db.UserModeDB_;
import com.rallezo.perfectbaby.mode.BabyExaminationMode;
import com.rallezo.perfectbaby.mode.BabyMode;
import com.rallezo.perfectbaby.mode.BabyVaccineAndExaminationState;
import com.rallezo.perfectbaby.mode.ExaminationTitleMode;
import com.rallezo.perfectbaby.mode.UserMode;
import com.rallezo.perfectbaby.utils.Constant;
import com.rallezo.perfectbaby.view.CustomAlertDialog;
import com.rallezo.perfectbaby.view.CustomListView;
import com.rallezo.perfectbaby.view.TitleBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The check-ups of the chosen baby, each with its state: done, overdue, due within 30 days, or
 * later. Without a baby the schedule can only be read.
 */
public class ExaminationActivity extends Activity {
	/**
	 * Null when the user has no babies or is not logged in; show() then leaves each row's state
	 * unset.
	 */
	BabyMode baby;
	List<BabyMode> babies;
	UserMode user;
	TitleBar title_bar;
	BabyVaccineExaminationModeDB stateDB;
	/**
	 * Holds one entry per examination title; show() refills it in place so the adapter keeps the
	 * same list.
	 */
	final List<BabyExaminationMode> items = new ArrayList<BabyExaminationMode>();
	ExaminationAdapter adapter;
	/**
	 * Remembered between the confirmation request and the confirmation answer, which arrive as two
	 * separate messages.
	 */
	BabyVaccineAndExaminationState tapped;

	public static Intent getIntent(Context context) {
		return new Intent(context, ExaminationActivity.class);
	}

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// obj carries the state of the tapped row; it is kept before the dialog opens so the
			// answer can find it.
			if (msg.what == Constant.REFRESH_EXAMINATION) {
				tapped = (BabyVaccineAndExaminationState) msg.obj;
				new CustomAlertDialog(ExaminationActivity.this, "宝宝已经做过这次体检了吗？", CustomAlertDialog.REFRESH_EXAMINATION, null, null, "已体检",
						null, mHandler).show();
			} else if (msg.what == Constant.EXAMINATION) {
				// Handled only after a REFRESH_EXAMINATION message has set tapped; the done day
				// becomes today in yyyy-MM-dd form, and the state is refreshed before it is
				// written.
				tapped.setFinished(true);
				tapped.setDoTime(new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime()));
				VaccineActivity.refreshState(tapped);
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
		setContentView(R.layout.activity_exanimation);
		user = UserModeDB_.getInstance_(this).getLastLoginUser();
		stateDB = BabyVaccineExaminationModeDB_.getInstance_(this);
		// Without a logged-in user no babies are read, so baby stays null and the schedule is
		// read-only.
		babies = user != null && user.isLogin() ? BabyModeDB_.getInstance_(this).getBabysByOwnerId(user.getId()) : new ArrayList<BabyMode>();
		baby = babies.isEmpty() ? null : babies.get(0);
		title_bar = (TitleBar) findViewById(R.id.title_bar);
		title_bar.setTitleOnClickedListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes mHandler so the choice can come back as a message.
				VaccineActivity.chooseBaby(ExaminationActivity.this, babies, baby, title_bar, mHandler);
			}
		});
		// Built with mHandler so row controls can post REFRESH_EXAMINATION.
		adapter = new ExaminationAdapter(this, items, mHandler);
		CustomListView list = (CustomListView) findViewById(R.id.clv_examinations);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The baby's name goes as null when there is none; the detail screen then hides
				// its baby section.
				BabyExaminationMode item = items.get(position);
				startActivityForResult(ExaminationDetailActivity.getIntent(ExaminationActivity.this, item.getExamination(),
						item.getBabyState(), baby == null ? null : baby.getName()), 1);
			}
		});
		// Needs title_bar and adapter, both assigned just above.
		show();
	}

	/**
	 * Rebuilds every row from the database on each call, so any change written elsewhere shows up.
	 * user.getId() is reached only when baby is set.
	 */
	void show() {
		items.clear();
		for (ExaminationTitleMode title : ExaminationTitleModeDB_.getInstance_(this).getAllExaminationTitleModes()) {
			BabyExaminationMode item = new BabyExaminationMode();
			item.setExamination(title);
			if (baby != null) {
				item.setBabyState(VaccineActivity.stateFor(stateDB, baby, user.getId(), BabyVaccineAndExaminationState.TYPE_EXNAMATION,
						title.getId(), 0, months(title.getTime())));
			}
			items.add(item);
		}
		// The generic heading is used without a baby.
		title_bar.setTitle(baby == null ? "检查检测" : baby.getName());
		// The drop-down mark appears only when there are at least two babies to choose between.
		title_bar.setImageViewTrianglerVisibility(babies.size() > 1 ? View.VISIBLE : View.GONE);
		adapter.notifyDataSetChanged();
	}

	/** The baby's age for a check-up, in months: its time reads "N个月". */
	static int months(String time) {
		// Takes the first run of digits: "12个月" gives 12, "6-8个月" gives 6, and text with no digit
		// gives 0.
		Matcher number = Pattern.compile("\\d+").matcher(time);
		return number.find() ? Integer.parseInt(number.group()) : 0;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Rebuilds whatever the request code and result are, since the detail screen writes its
		// changes straight to the database.
		show();
		super.onActivityResult(requestCode, resultCode, data);
	}
}
