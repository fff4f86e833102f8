/*
 * Shows one screening result that arrives as a JSON string: getIntent stores it under "result",
 * onCreate parses it, fills four text views from its top-level fields and lists its "items" array
 * through SearchReslutListAdapter.
 */
package com.rallezo.perfectbaby;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.rallezo.perfectbaby.adapter.SearchReslutListAdapter;
import com.rallezo.perfectbaby.mode.NewbronSearchResultMode;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A newborn-screening result: the baby, the blood collection and each screened item.
 */
public class SearchResultActivity extends Activity {

	public static Intent getIntent(Context context, String resultJson) {
		return new Intent(context, SearchResultActivity.class).putExtra("result", resultJson);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_result);
		try {
			// The JSON must come through getIntent(Context, String). optString gives an empty
			// string for a missing field, so an absent field shows as blank text.
			JSONObject result = new JSONObject(getIntent().getStringExtra("result"));
			((TextView) findViewById(R.id.tv_baby_sex)).setText(result.optString("babySex"));
			((TextView) findViewById(R.id.tv_blood_collect_date)).setText(result.optString("collectDate"));
			((TextView) findViewById(R.id.tv_mother_name)).setText(result.optString("motherName"));
			((TextView) findViewById(R.id.tv_blood_unit)).setText(result.optString("unit"));
			// A missing "items" array makes getJSONArray throw, unlike the optString calls above.
			// The catch then skips the list, so the four text fields stay filled but no items are
			// shown.
			List<NewbronSearchResultMode> items = new Gson().fromJson(result.getJSONArray("items").toString(),
					new TypeToken<List<NewbronSearchResultMode>>() {}.getType());
			((ListView) findViewById(R.id.clv_data_list)).setAdapter(new SearchReslutListAdapter(this, items));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
