/*
 * Shows one examination title, its note and key items, and its content rows joined one per line.
 * When a baby's state is passed in, it also shows the baby, the day the check-up is done, the
 * reminder and the finished mark. Each dialog reports back through mHandler. Each message changes
 * the state, saves it through save(), and then redraws only the views it affects. The state
 * arrives as a serialized extra, so changes persist only through vaccineExaminationDB and not
 * through the list screen's own objects.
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

import com.rallezo.perfectbaby.db.BabyVaccineExaminationModeDB;
import com.rallezo.perfectbaby.db.ExaminationContentModeDB;
import com.rallezo.perfectbaby.function.SystemFunction;
import com.rallezo.perfectbaby.mode.BabyVaccineAndExaminationState;
import com.rallezo.perfectbaby.mode.ExaminationContentMode;
import com.rallezo.perfectbaby.mode.ExaminationTitleMode;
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
 * One check-up: what is examined and what to watch, and for a baby the day it is done, when to be
 * reminded, and whether it is finished.
 */
@EActivity(R.layout.activity_exanimation_detail)
public class ExaminationDetailActivity extends Activity {
	@ViewById
	TitleBar title_bar;
	@ViewById
	LinearLayout ll_exa_has_baby, ll_examination_time, ll_alert_time, ll_exam_imp_project;
	@ViewById
	ImageView iv_exa_finish_state;
	@ViewById
	TextView tv_exa_title, tv_exa_time, tv_exan_begin_time, tv_exa_birthday, tv_exa_baby_name, tv_exa_doning_time, tv_exa_alert_time,
			tv_exam_project, tv_exam_warm_alert, tv_exam_project_detail, tv_exam_key_project;
	@Bean
	ExaminationContentModeDB contentDB;
	@Bean
	BabyVaccineExaminationModeDB vaccineExaminationDB;

	/**
	 * Null when no baby was passed; the baby-specific methods read it without checking.
	 */
	BabyVaccineAndExaminationState state;

	/** state and babyName are null when there is no baby. */
	public static Intent getIntent(Context context, ExaminationTitleMode title, BabyVaccineAndExaminationState state, String babyName) {
		// Targets the generated ExaminationDetailActivity_ subclass, which performs the view and
		// bean injection.
		return new Intent(context, ExaminationDetailActivity_.class).putExtra("title", title).putExtra("state", state)
				.putExtra("babyName", babyName);
	}

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// obj is the picked day as a string; the alert line is redrawn after it because its
			// date comes from the done day.
			if (msg.what == Constant.REFRESH_EXAMINATION_DATE) {
				state.setDoTime((String) msg.obj);
				save();
				tv_exa_doning_time.setText(state.getDoTime());
				refreshAlertTime();
			} else if (msg.what == Constant.REFRESH_EXAMINATION) {
				state.setAlertType(msg.arg1);
				state.setAlertTime((String) msg.obj);
				save();
				refreshAlertTime();
			} else if (msg.what == Constant.EXAMINATION) {
				state.setFinished(!state.isFinished());
				save();
				refreshExaminationFinishedState();
			}
		}
	};

	@AfterViews
	void AfterViews() {
		ExaminationTitleMode title = (ExaminationTitleMode) getIntent().getSerializableExtra("title");
		state = (BabyVaccineAndExaminationState) getIntent().getSerializableExtra("state");
		// Labels the check-up by its number, e.g. id 3 reads "第3次体检".
		tv_exa_title.setText("第" + title.getId() + "次体检");
		tv_exa_time.setText(title.getTime());
		tv_exam_project.setText(title.getExaminationProject());
		tv_exam_warm_alert.setText(title.getAlert());
		tv_exam_key_project.setText(title.getKeyProjectRead());
		StringBuilder detail = new StringBuilder();
		for (ExaminationContentMode item : contentDB.getExaminationContentModesByPid(title.getId())) {
			// Puts a newline only between entries, e.g. two rows give "A：x\nB：y" with no leading
			// or trailing break.
			detail.append(detail.length() > 0 ? "\n" : "").append(item.getProject()).append("：").append(item.getContent());
		}
		tv_exam_project_detail.setText(detail);
		// Without a state, the baby section stays hidden and none of the state-based views is
		// filled.
		ll_exa_has_baby.setVisibility(state == null ? View.GONE : View.VISIBLE);
		if (state != null) {
			tv_exa_baby_name.setText(getIntent().getStringExtra("babyName"));
			tv_exa_birthday.setText(state.getBirthday());
			// The begin-time and done-time views both show the same done day.
			tv_exan_begin_time.setText(state.getDoTime());
			tv_exa_doning_time.setText(state.getDoTime());
			refreshAlertTime();
			refreshExaminationFinishedState();
		}
	}

	void save() {
		// Refreshes the state before it is written, so the stored row matches the latest done day
		// and flags.
		VaccineActivity.refreshState(state);
		vaccineExaminationDB.insertOrUpdata(state);
	}

	@Click(R.id.ll_examination_time)
	void setExaminationTime() {
		showDatePickDialog();
	}

	@UiThread
	public void showDatePickDialog() {
		// Opens on the currently stored done day; Calendar months are zero-based and are passed on
		// as they are.
		Calendar day = VaccineActivity.calendar(state.getDoTime());
		new ChoiceDateDialog(this, day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH), mHandler).show();
	}

	@Click(R.id.ll_alert_time)
	void setAlertTime() {
		showChoiceAlertDialog();
	}

	@UiThread
	public void showChoiceAlertDialog() {
		new ChoiceAlertDialog(this, state.getAlertTime(), state.getAlertType(), ChoiceAlertDialog.FORM_EXAMINATION, mHandler).show();
	}

	@UiThread
	public void refreshAlertTime() {
		Calendar day = VaccineActivity.calendar(state.getDoTime());
		// Adds 1 to the zero-based Calendar month before handing the date over, then appends the
		// time of day after a space.
		tv_exa_alert_time.setText(SystemFunction.getExaminationOrVanniceAlertTime(day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1,
				day.get(Calendar.DAY_OF_MONTH), state.getAlertType()) + " " + state.getAlertTime());
	}

	@Click(R.id.iv_exa_finish_state)
	void changeExaminationSate() {
		// The prompt depends on the current flag, asking to undo when the check-up is already
		// finished.
		new CustomAlertDialog(this, state.isFinished() ? "改为还未体检？" : "宝宝已经做过这次体检了吗？", CustomAlertDialog.REFRESH_EXAMINATION, null, null,
				null, null, mHandler).show();
	}

	@UiThread
	public void refreshExaminationFinishedState() {
		iv_exa_finish_state.setImageResource(state.isFinished() ? R.drawable.iv_finished : R.drawable.iv_other_state);
	}

	/**
	 * The platform's findViewById is generic; this plain form is the one HasViews declares.
	 */
	@Override
	public View findViewById(int id) {
		return super.findViewById(id);
	}
}
