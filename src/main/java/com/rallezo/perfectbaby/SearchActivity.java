/*
 * Searches newborn-screening results and keeps a per-user history of them. onCreate resolves the
 * logged-in user's id, binds the views and shows the stored history. search checks that both
 * inputs are present and sends them to OtherHttp.searchNewbron. A successful reply becomes a
 * history record built from the current field values and the reply's JSON; it is saved, the
 * history is redrawn, and the result opens in SearchResultActivity. Every other message is shown
 * as a toast. history and historyAdapter are filled together in the same order, so a tapped row's
 * position indexes history.
 */
package com.rallezo.perfectbaby;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.rallezo.perfectbaby.db.NewbronReslutHistoryModeDB;
import com.rallezo.perfectbaby.db.NewbronReslutHistoryModeDB_;
import com.rallezo.perfectbaby.db.UserModeDB_;
import com.rallezo.perfectbaby.http.OtherHttp;
import com.rallezo.perfectbaby.mode.NewbronReslutHistoryMode;
import com.rallezo.perfectbaby.mode.UserMode;
import com.rallezo.perfectbaby.utils.Constant;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The newborn-screening search: the blood card's barcode and the baby's birthday. A result is
 * shown and kept in the history, from which it can be opened again.
 */
public class SearchActivity extends Activity {
	EditText etv_input_code;
	TextView tv_search_birthday;
	String userId;
	NewbronReslutHistoryModeDB historyDB;
	/**
	 * Parallel to historyAdapter's rows: entry i of this list is row i.
	 */
	final List<NewbronReslutHistoryMode> history = new ArrayList<NewbronReslutHistoryMode>();
	ArrayAdapter<String> historyAdapter;

	public static Intent getIntent(Context context) {
		return new Intent(context, SearchActivity.class);
	}

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Any other what counts as failure, and its msg.obj is cast to String for the toast.
			if (msg.what == Constant.RESPOND_SUCCESSFUL) {
				NewbronReslutHistoryMode result = new NewbronReslutHistoryMode();
				// The code and birthday are read when the reply arrives, from whatever the fields
				// hold at that moment.
				result.setBloodCode(etv_input_code.getText().toString().trim());
				result.setBirthday(tv_search_birthday.getText().toString());
				result.setReslutJson((String) msg.obj);
				// The creation time is stored in milliseconds since the epoch.
				result.setCreatedTime(System.currentTimeMillis());
				result.setLoginUserId(userId);
				historyDB.insertOrUpdata(result);
				showHistory();
				startActivity(SearchResultActivity.getIntent(SearchActivity.this, result.getReslutJson()));
			} else {
				Toast.makeText(SearchActivity.this, (String) msg.obj, Toast.LENGTH_LONG).show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		UserMode user = UserModeDB_.getInstance_(this).getLastLoginUser();
		// With no logged-in user the id falls back to an empty string, so userId is never null.
		userId = user == null ? "" : user.getId();
		historyDB = NewbronReslutHistoryModeDB_.getInstance_(this);
		etv_input_code = (EditText) findViewById(R.id.etv_input_code);
		tv_search_birthday = (TextView) findViewById(R.id.tv_search_birthday);
		findViewById(R.id.iv_clear_code).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				etv_input_code.setText("");
			}
		});
		tv_search_birthday.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				chooseBirthday();
			}
		});
		findViewById(R.id.btn_search_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				search();
			}
		});
		// Uses the platform's one-line text row, filled with "code  birthday" strings in
		// showHistory.
		historyAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		ListView list = (ListView) findViewById(R.id.clv_history_record);
		list.setAdapter(historyAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes history because showHistory fills history and historyAdapter in
				// the same order.
				startActivity(SearchResultActivity.getIntent(SearchActivity.this, history.get(position).getReslutJson()));
			}
		});
		showHistory();
	}

	void chooseBirthday() {
		// The picker opens on today's date.
		Calendar today = Calendar.getInstance();
		new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int day) {
				DecimalFormat two = new DecimalFormat("00");
				// DatePicker months start at 0, hence the +1, and "00" pads to two digits: month 0
				// and day 7 give "-01-07" after the year.
				tv_search_birthday.setText(year + "-" + two.format(month + 1) + "-" + two.format(day));
			}
		}, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH)).show();
	}

	void search() {
		String code = etv_input_code.getText().toString().trim();
		String birthday = tv_search_birthday.getText().toString();
		// The code is checked before the birthday, and only the first missing value gets a toast.
		if (code.isEmpty()) {
			Toast.makeText(this, "请输入采血卡上的条形码", Toast.LENGTH_SHORT).show();
		} else if (birthday.isEmpty()) {
			Toast.makeText(this, "请选择宝宝的生日", Toast.LENGTH_SHORT).show();
		} else {
			OtherHttp.searchNewbron(this, userId, code, birthday, mHandler);
		}
	}

	void showHistory() {
		// Both the list and the adapter are rebuilt from the database on each call, so repeated
		// searches cannot leave stale rows.
		history.clear();
		history.addAll(historyDB.getHistoryByLoginId(userId));
		historyAdapter.clear();
		for (NewbronReslutHistoryMode item : history) {
			historyAdapter.add(item.getBloodCode() + "  " + item.getBirthday());
		}
		findViewById(R.id.tv_no_history_record).setVisibility(history.isEmpty() ? View.VISIBLE : View.GONE);
	}
}
