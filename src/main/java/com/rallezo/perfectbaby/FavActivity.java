/*
 * Lists the user's favourites grouped by the month tag stored on each, with one grid of favourites
 * per month row. It first draws whatever is kept locally. It then asks FeedHttp for the list and,
 * on success, replaces the user's kept rows with the server's and redraws. Cancelling goes to the
 * server first, and only a success message removes the local row. All three paths share favDB,
 * keyed by userId, and months, which showMonths() reloads.
 */
package com.rallezo.perfectbaby;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.rallezo.perfectbaby.adapter.FavGridAdapter;
import com.rallezo.perfectbaby.db.FavFeedModeDB;
import com.rallezo.perfectbaby.db.FavFeedModeDB_;
import com.rallezo.perfectbaby.http.FeedHttp;
import com.rallezo.perfectbaby.mode.FavMode;
import com.rallezo.perfectbaby.utils.Constant;
import com.rallezo.perfectbaby.view.CustomGridView;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's favourites, month by month. A tap opens the feed; a long press cancels the favourite.
 */
public class FavActivity extends Activity {
	/**
	 * Passed together with 0 as the paging arguments of the list request.
	 */
	static final int PAGE = 50;
	String userId;
	FavFeedModeDB favDB;
	List<String> months;
	final BaseAdapter monthAdapter = new BaseAdapter() {
		@Override
		public int getCount() {
			// The list may ask for a count before showMonths() has loaded months, so null counts
			// as empty.
			return months == null ? 0 : months.size();
		}

		@Override
		public Object getItem(int position) {
			return months.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reused rows get a fresh grid adapter and listeners below, so they never show a
			// previous month.
			View row = convertView != null ? convertView : getLayoutInflater().inflate(R.layout.lv_fav_pinned_item, parent, false);
			((TextView) row.findViewById(R.id.tv_month)).setText(months.get(position));
			// Read from the database on every bind; the click listeners capture this list so
			// positions map to this month's favourites.
			final List<FavMode> favs = favDB.getFavByDate(months.get(position), userId);
			CustomGridView grid = (CustomGridView) row.findViewById(R.id.cgv_fav);
			grid.setAdapter(new FavGridAdapter(FavActivity.this, favs, getResources().getDisplayMetrics().density));
			grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
					open(favs.get(i));
				}
			});
			grid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view, int i, long id) {
					cancel(favs.get(i));
					// Returning true consumes the long press, so no tap follows it.
					return true;
				}
			});
			return row;
		}
	};

	public static Intent getIntent(Context context, String userId) {
		return new Intent(context, FavActivity.class).putExtra("userId", userId);
	}

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// arg1 tells the two kinds of success apart; obj is the raw JSON body.
			if (msg.what == Constant.RESPOND_SUCCESSFUL && msg.arg1 == Constant.GET_FAV_LIST) {
				keep((String) msg.obj);
			} else if (msg.what == Constant.RESPOND_SUCCESSFUL && msg.arg1 == Constant.CANCLE_FAV_FEED) {
				// obj is the id of the cancelled favourite; the local row goes only after the
				// server confirms.
				favDB.deleteById((String) msg.obj);
				showMonths();
			} else if (msg.what == Constant.RESPOND_FAIL) {
				// obj holds the failure text.
				Toast.makeText(FavActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fav);
		userId = getIntent().getStringExtra("userId");
		favDB = FavFeedModeDB_.getInstance_(this);
		((ListView) findViewById(R.id.plv_fav)).setAdapter(monthAdapter);
		// Draws the local copy at once, before the server answers.
		showMonths();
		FeedHttp.getFavFeedList(this, userId, 0, PAGE, mHandler);
	}

	/** The server's favourites replace the kept ones, each filed under the month it was made. */
	void keep(String json) {
		try {
			// If the body is not an array, the exception comes before the delete below, so the
			// kept favourites stay as they were.
			JSONArray array = new JSONArray(json);
			favDB.deleteByUserId(userId);
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.getJSONObject(i);
				FavMode fav = new Gson().fromJson(item.toString(), FavMode.class);
				// createdAt is taken as milliseconds and formatted in the device's time zone; that
				// month string is what showMonths() groups by.
				fav.setTag(new SimpleDateFormat("yyyy-MM").format(new Date(fav.getCreatedAt())));
				// Keeps the nested feed object as text; open() reads its id from it.
				fav.setJsonString(item.getJSONObject("feed").toString());
				favDB.insertOrUpdata(fav);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Runs even after a parse error, so the list always reflects what was stored.
		showMonths();
	}

	void showMonths() {
		months = favDB.getFavDateTag(userId);
		// The empty-state view shows only when no month has any favourite.
		findViewById(R.id.ll_warm).setVisibility(months.isEmpty() ? View.VISIBLE : View.GONE);
		monthAdapter.notifyDataSetChanged();
	}

	void open(FavMode fav) {
		try {
			// Opens the feed by the id inside the stored feed JSON, not by the favourite's own id.
			startActivity(FeedDetailActivity.getIntent(this, new JSONObject(fav.getJsonString()).getString("id")));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	void cancel(final FavMode fav) {
		new AlertDialog.Builder(this).setMessage("取消收藏？").setNegativeButton("不了", null)
				.setPositiveButton("取消收藏", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Asks the server only; the local delete waits for the success message.
						FeedHttp.cancleFavFeed(FavActivity.this, fav.getId(), mHandler);
					}
				}).show();
	}
}
