/*
 * Shows and edits one baby's vaccine state, which VaccineActivity passes in as the "state" extra
 * along with the baby's name. AfterViews looks up the vaccine and the dose by the state's
 * vaccineId and pid and fills the views. The three clickable parts open dialogs that reply through
 * mHandler. Each reply changes the state, and save() recomputes its status with
 * VaccineActivity.refreshState and stores it before the changed views are redrawn.
 */
package com.rallezo.perfectbaby;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rallezo.perfectbaby.db.BabyVaccineExaminationModeDB;
import com.rallezo.perfectbaby.db.VaccineModeDB;
import com.rallezo.perfectbaby.db.VaccineTimeModeDB;
import com.rallezo.perfectbaby.db.VaccineTimeModeDB_;
import com.rallezo.perfectbaby.function.SystemFunction;
import com.rallezo.perfectbaby.mode.BabyVaccineAndExaminationState;
import com.rallezo.perfectbaby.mode.VaccineMode;
import com.rallezo.perfectbaby.mode.VaccineTimeMode;
import com.rallezo.perfectbaby.utils.Constant;
import com.rallezo.perfectbaby.view.ChoiceAlertDialog;
import com.rallezo.perfectbaby.view.ChoiceDateDialog;
import com.rallezo.perfectbaby.view.CustomAlertDialog;
import com.rallezo.perfectbaby.view.TitleBar;

import java.util.Calendar;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * One vaccine dose of a baby: what the vaccine is, when it is due, the day it is done, when to be
 * reminded, and whether it is finished.
 */
@EActivity(R.layout.activity_vaccine_detail)
public class VaccineDetailActivity extends Activity {
	/**
	 * Fields marked ViewById and Bean are filled by the VaccineDetailActivity_ subclass before
	 * AfterViews runs.
	 */
	@ViewById
	TitleBar title_bar;
	@ViewById
	LinearLayout ll_vaccine_has_baby, ll_vaccine_time, ll_vaccine_alert_time, ll_precautions, ll_avoid, ll_alert, ll_attendance,
			ll_other_choice;
	@ViewById
	ImageView iv_vaccine_finish_state;
	@ViewById
	TextView tv_vaccine_name, tv_vaccine_time, tv_vaccine_begin_time, tv_vaccination_birthday, tv_vaccination_name,
			tv_vaccine_doning_time, tv_vaccine_alert_time, tv_vaccine_intro, tv_disease_prevention, tv_vaccination_and_time,
			tv_precautions, tv_avoid, tv_alert, tv_attendance, tv_other_choice;
	@Bean
	VaccineModeDB vaccineDB;
	@Bean
	BabyVaccineExaminationModeDB vaccineExaminationDB;

	/**
	 * Changed by every handler branch and stored through save(). The list screen reads it back
	 * from the database when it rebuilds.
	 */
	BabyVaccineAndExaminationState state;

	public static Intent getIntent(Context context, BabyVaccineAndExaminationState state, String babyName) {
		// Targets the VaccineDetailActivity_ subclass, which binds the annotated views and beans
		// of this class.
		return new Intent(context, VaccineDetailActivity_.class).putExtra("state", state).putExtra("babyName", babyName);
	}

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == Constant.REFRESH_EXAMINATION_DATE) {
				// The date arrives as a string in obj and must be yyyy-MM-dd, since calendar
				// parses it that way. Both date views and the reminder line change with it.
				state.setDoTime((String) msg.obj);
				save();
				showDates();
				refreshAlertTime();
			} else if (msg.what == Constant.REFRESH_VACCINE) {
				// arg1 carries the reminder type and obj the time of day, such as the "09:00" that
				// stateFor sets by default.
				state.setAlertType(msg.arg1);
				state.setAlertTime((String) msg.obj);
				save();
				refreshAlertTime();
			} else if (msg.what == Constant.VACCINE) {
				// Toggles rather than sets, so the same reply marks a done dose undone and the
				// other way round.
				state.setFinished(!state.isFinished());
				save();
				refreshVaccineFinishedState();
				showToast(state.isFinished() ? "已标记为接种完成" : "已标记为未接种");
			}
		}
	};

	@AfterViews
	void AfterViews() {
		state = (BabyVaccineAndExaminationState) getIntent().getSerializableExtra("state");
		// The vaccine record comes from the state's vaccineId alone, while the dose needs both
		// vaccineId and pid.
		VaccineMode vaccine = vaccineDB.getVaccineModeByid(state.getVaccineId());
		// The static lookup needs a VaccineTimeModeDB_ made in this process first.
		VaccineTimeModeDB_.getInstance_(this);
		VaccineTimeMode dose = VaccineTimeModeDB.getVaccineTimeMode(state.getVaccineId(), state.getPid());
		title_bar.setTitle(vaccine.getName());
		tv_vaccine_name.setText(vaccine.getName() + " " + dose.getInjectionsTimes());
		tv_vaccine_time.setText(dose.getTime());
		tv_vaccination_name.setText(getIntent().getStringExtra("babyName"));
		tv_vaccination_birthday.setText(state.getBirthday());
		tv_vaccine_intro.setText(vaccine.getIntro());
		tv_disease_prevention.setText(vaccine.getDisease());
		tv_vaccination_and_time.setText(vaccine.getVaccination());
		// Joins two labels with a comma: whether the dose must be given or is only recommended,
		// and whether it is free.
		tv_alert.setText((dose.isMastInjection() ? "必打" : "推荐") + "，" + (dose.isFree() ? "免费" : "收费"));
		show(ll_precautions, tv_precautions, vaccine.getPrecautions());
		show(ll_avoid, tv_avoid, vaccine.getAvoid());
		show(ll_attendance, tv_attendance, vaccine.getAttendance());
		show(ll_other_choice, tv_other_choice, vaccine.getOtherChoice());
		showDates();
		refreshAlertTime();
		refreshVaccineFinishedState();
	}

	/** A part of the vaccine's text, hidden when there is none. */
	static void show(View part, TextView text, String value) {
		// A null or empty value hides the whole part; the text is set either way.
		part.setVisibility(value == null || value.isEmpty() ? View.GONE : View.VISIBLE);
		text.setText(value);
	}

	void save() {
		// The status is worked out again before storing, so a new date or finished flag updates it
		// too.
		VaccineActivity.refreshState(state);
		vaccineExaminationDB.insertOrUpdata(state);
	}

	void showDates() {
		tv_vaccine_begin_time.setText(state.getDoTime());
		tv_vaccine_doning_time.setText(state.getDoTime());
	}

	@Click(R.id.ll_vaccine_time)
	void setVaccineTime() {
		showDatePickDialog();
	}

	@UiThread
	public void showDatePickDialog() {
		// Opens at the stored date, or at today when that date cannot be parsed.
		Calendar day = VaccineActivity.calendar(state.getDoTime());
		new ChoiceDateDialog(this, day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH), mHandler).show();
	}

	@Click(R.id.ll_vaccine_alert_time)
	void setVaccineAlertTime() {
		showChoiceAlertDialog();
	}

	@UiThread
	public void showChoiceAlertDialog() {
		new ChoiceAlertDialog(this, state.getAlertTime(), state.getAlertType(), ChoiceAlertDialog.FORM_VACCINE, mHandler).show();
	}

	@UiThread
	public void refreshAlertTime() {
		Calendar day = VaccineActivity.calendar(state.getDoTime());
		// Here the month goes as 1 to 12, unlike refreshState, which passes Calendar's zero-based
		// month.
		tv_vaccine_alert_time.setText(SystemFunction.getExaminationOrVanniceAlertTime(day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1,
				day.get(Calendar.DAY_OF_MONTH), state.getAlertType()) + " " + state.getAlertTime());
	}

	@Click(R.id.iv_vaccine_finish_state)
	void changeVaccineSate() {
		showCustomAlertDialog();
	}

	@UiThread
	public void showCustomAlertDialog() {
		// The question shown matches the current flag, which the VACCINE branch of mHandler
		// toggles.
		new CustomAlertDialog(this, state.isFinished() ? "改为还未接种？" : "宝宝已经接种了吗？", CustomAlertDialog.REFRESH_VACCINE, null, null, null, null,
				mHandler).show();
	}

	@UiThread
	public void refreshVaccineFinishedState() {
		iv_vaccine_finish_state.setImageResource(state.isFinished() ? R.drawable.iv_finished : R.drawable.iv_other_state);
	}

	@UiThread
	public void showToast(String string) {
		Toast.makeText(this, string, Toast.LENGTH_SHORT).show();
	}

	/**
	 * The platform's findViewById is generic; this plain form is the one HasViews declares.
	 */
	@Override
	public View findViewById(int id) {
		return super.findViewById(id);
	}
}
