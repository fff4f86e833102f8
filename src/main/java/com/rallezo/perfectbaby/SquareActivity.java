/*
 * Loads public feeds page by page from FeedHttp.getSquareList into one shared list, which
 * MovementsAdapter shows and FeedActions changes. A single handler takes every reply: successful
 * page replies go to showPage, and the login and register choices open those screens. Other
 * actions ask a logged-out user to log in, and everything else goes to FeedActions. The loading
 * and hasMore flags gate the scroll listener, so reaching the end of the list asks for at most one
 * next page at a time.
 */
package com.rallezo.perfectbaby;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.rallezo.perfectbaby.adapter.MovementsAdapter;
import com.rallezo.perfectbaby.db.FeedModeDB;
import com.rallezo.perfectbaby.db.FeedModeDB_;
import com.rallezo.perfectbaby.db.UserModeDB_;
import com.rallezo.perfectbaby.function.FeedActions;
import com.rallezo.perfectbaby.http.FeedHttp;
import com.rallezo.perfectbaby.mode.FeedMode;
import com.rallezo.perfectbaby.mode.UserMode;
import com.rallezo.perfectbaby.utils.Constant;
import com.rallezo.perfectbaby.view.CustomAlertDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * The square: everyone's public feeds, the newest or the hottest first. Logged out, the feeds can
 * be read and any action asks to log in or register.
 */
public class SquareActivity extends Activity implements FeedActions.Host {
	/**
	 * The tag sent with each square request. The radio group picks it, and every change reloads
	 * from the start.
	 */
	static final int NEWEST = 1, HOTTEST = 2;

	ListView list;
	UserMode user;
	FeedModeDB feedDB;
	final List<FeedMode> feeds = new ArrayList<FeedMode>();
	MovementsAdapter adapter;
	FeedActions actions;
	int tag = NEWEST;
	boolean loading;
	/**
	 * False until a page arrives, so no scroll-triggered load can happen before the first page.
	 */
	boolean hasMore;

	public static Intent getIntent(Context context) {
		return new Intent(context, SquareActivity.class);
	}

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			boolean page = msg.arg1 == Constant.SQUARE_NEWWST_LIST || msg.arg1 == Constant.SQUARE_HOTTEST_LIST;
			if (msg.what == Constant.RESPOND_SUCCESSFUL && page) {
				showPage(msg);
			} else if (msg.what == Constant.GO_LOGINING) {
				startActivity(LoginActivity.getIntent(SquareActivity.this, LoginActivity.form_homeAcitivity));
			} else if (msg.what == Constant.GO_REGISTER) {
				startActivity(RegisterActivity.getIntent(SquareActivity.this, RegisterActivity.form_other));
			} else if (msg.what != Constant.RESPOND_SUCCESSFUL && msg.what != Constant.RESPOND_FAIL && !isLogin()) {
				new CustomAlertDialog(SquareActivity.this, "注册登录，记录我和宝宝每一天", CustomAlertDialog.SHOW_GO_LOGINE, null, null, "注册",
						"已有账号，去登录", mHandler).show();
			} else {
				// A page reply that gets this far did not succeed, so loading is cleared and
				// scrolling can ask again. For any other message, loading keeps its value.
				loading = loading && !page;
				actions.handle(msg);
			}
		}
	};

	boolean isLogin() {
		return user != null && user.isLogin();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_square);
		user = UserModeDB_.getInstance_(this).getLastLoginUser();
		feedDB = FeedModeDB_.getInstance_(this);
		actions = new FeedActions(this, mHandler, feeds, this);
		list = (ListView) findViewById(R.id.ptrlv_newest_feed);
		adapter = new MovementsAdapter(this, feeds, getResources().getDisplayMetrics().widthPixels,
				getResources().getDisplayMetrics().density, user, MovementsAdapter.form_square, mHandler);
		list.setAdapter(adapter);
		list.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int first, int visible, int total) {
				// Example: with 10 feeds, first visible row 6 and 4 rows visible, 6 + 4 reaches
				// 10, and load(10) asks for the page after the tenth feed. The total > 0 test
				// keeps an empty list from triggering a load.
				if (hasMore && !loading && total > 0 && first + visible >= total) {
					load(feeds.size());
				}
			}
		});
		((RadioGroup) findViewById(R.id.rg_change_tag)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				tag = checkedId == R.id.rbtn_hottest ? HOTTEST : NEWEST;
				load(0);
			}
		});
		load(0);
	}

	/**
	 * Sets loading before the request, so repeated scroll callbacks during the wait send no more
	 * requests. A start of 0 asks for the first page.
	 */
	void load(int start) {
		loading = true;
		FeedHttp.getSquareList(this, tag, start, mHandler);
	}

	void showPage(Message msg) {
		// The reply's arg1 tells which list it answers, so the page is stored under the matching
		// WHERE value even if the tag changed in the meantime.
		int where = msg.arg1 == Constant.SQUARE_NEWWST_LIST ? FeedMode.WHERE_SQUARE_NEWEST : FeedMode.WHERE_SQUARE_HOTTEST;
		try {
			List<FeedMode> page = FeedMode.listFromServer((String) msg.obj, user == null ? "" : user.getId(), where);
			// A GET_FEED reply replaces both the stored feeds of that list and the shown ones; any
			// other reply appends its page.
			if (msg.arg2 == Constant.GET_FEED) {
				feedDB.DeleteByFeedWhere(where);
				feeds.clear();
			}
			for (FeedMode feed : page) {
				feedDB.insertOrUpdata(feed);
			}
			feeds.addAll(page);
			// A full page of 10 means more may follow. A page of 7 stops further scroll loads
			// until a reload.
			hasMore = page.size() == 10;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		loading = false;
		adapter.notifyDataSetChanged();
	}

	@Override
	public void feedsChanged() {
		adapter.notifyDataSetChanged();
	}

	@Override
	public void feedDeleted(String feedId) {
		adapter.notifyDataSetChanged();
	}

	@Override
	public void voicePlaying(int position) {
		adapter.setCurrentPosition(position);
		adapter.setPlayVoice(position < 0);
	}

	@Override
	public void startForRefresh(Intent intent) {
		startActivityForResult(intent, Constant.REFRESH_FEED_LIST);
	}

	@Override
	public void showShareDialog(String url) {
		actions.shareDialog(url);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any return from a screen started through startForRefresh reloads the first page,
		// whatever its result code.
		if (requestCode == Constant.REFRESH_FEED_LIST) {
			load(0);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onStop() {
		actions.stop();
		super.onStop();
	}
}
