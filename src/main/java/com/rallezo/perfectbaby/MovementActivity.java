/*
 * Shows a paged list of movement feeds, first from the local cache and then from the server.
 * mHandler first offers each message to FeedActions, which handles actions on single feeds and
 * reports back through the Host methods; other replies are treated as pages. A first page replaces
 * the list and its cached rows, and later pages are appended. Scrolling to the end asks for the
 * next page, starting at the current list size, while no request is pending and the last page was
 * full. A broadcast and returning child screens reload the list.
 */
package com.rallezo.perfectbaby;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.rallezo.perfectbaby.adapter.MovementsAdapter;
import com.rallezo.perfectbaby.broadcastreceiver.FrefshMovementListReceiver;
import com.rallezo.perfectbaby.db.FeedModeDB;
import com.rallezo.perfectbaby.db.UserModeDB;
import com.rallezo.perfectbaby.function.FeedActions;
import com.rallezo.perfectbaby.http.FeedHttp;
import com.rallezo.perfectbaby.mode.FeedMode;
import com.rallezo.perfectbaby.mode.UserMode;
import com.rallezo.perfectbaby.utils.Constant;
import com.rallezo.perfectbaby.view.RecommenditionDialog;
import com.rallezo.perfectbaby.view.TitleBar;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;

/**
 * The movements: the feeds of the user and of the user's friends, newest first, ten at a time.
 */
@EActivity(R.layout.activity_movement)
public class MovementActivity extends Activity implements FeedActions.Host {
	@ViewById
	TitleBar title_bar;
	@ViewById
	ListView ptrlv_movements;
	@ViewById
	LinearLayout ll_no_movement;
	@ViewById
	Button btn_send_baby_movement, btn_tuijian_yangla;
	@Bean
	UserModeDB userDB;
	@Bean
	FeedModeDB feedDB;

	/**
	 * Read once in AfterViews; its id keys both the server requests and the cache.
	 */
	UserMode user;
	/**
	 * The same list object is shared with FeedActions and the adapter, so all of them see the
	 * changes made here.
	 */
	final List<FeedMode> feeds = new ArrayList<FeedMode>();
	MovementsAdapter adapter;
	FeedActions actions;
	FrefshMovementListReceiver receiver;
	/**
	 * Set before a request and cleared on any reply FeedActions does not take, so scrolling starts
	 * at most one page request at a time.
	 */
	boolean loading;
	/**
	 * False until a page arrives, so scrolling requests nothing before the first reply.
	 */
	boolean hasMore;

	public static Intent getIntent(Context context) {
		// Points at the generated subclass so the annotations take effect.
		return new Intent(context, MovementActivity_.class);
	}

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Messages taken by FeedActions are not pages and leave loading unchanged.
			if (actions.handle(msg)) {
				return;
			}
			// Also cleared for failures, so a later scroll can try again.
			loading = false;
			if (msg.what == Constant.RESPOND_SUCCESSFUL && (msg.arg1 == Constant.GET_FEED || msg.arg1 == Constant.GET_MORE_FEED)) {
				try {
					List<FeedMode> page = FeedMode.listFromServer((String) msg.obj, user.getId(), FeedMode.WHERE_MOVEMENT);
					// A fresh first page: the old feeds' cache rows are deleted by id before the
					// new ones are stored, so the cache matches the list.
					if (msg.arg1 == Constant.GET_FEED) {
						for (FeedMode old : feeds) {
							feedDB.DeleteByFeedid(old.getId());
						}
						feeds.clear();
					}
					for (FeedMode feed : page) {
						feedDB.insertOrUpdata(feed);
					}
					feeds.addAll(page);
					// Exactly ten means more may follow; for example, 10 allows another request
					// and 7 stops paging. If the last page holds exactly ten, one more request is
					// made and returns empty.
					hasMore = page.size() == 10;
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Runs after a parse error too, redrawing the unchanged list.
				feedsChanged();
			}
		}
	};

	@AfterViews
	void AfterViews() {
		user = userDB.getLastLoginUser();
		actions = new FeedActions(this, mHandler, feeds, this);
		List<FeedMode> cached = feedDB.getLoginUserMovements(FeedMode.WHERE_MOVEMENT, user.getId());
		// Cached feeds show at once, before the first server reply.
		if (cached != null) {
			feeds.addAll(cached);
		}
		adapter = new MovementsAdapter(this, feeds, getResources().getDisplayMetrics().widthPixels,
				getResources().getDisplayMetrics().density, user, MovementsAdapter.form_movement, mHandler);
		ptrlv_movements.setAdapter(adapter);
		ptrlv_movements.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int first, int visible, int total) {
				// first + visible >= total means the last row is on screen, and total > 0 skips an
				// empty list. With 20 feeds loaded, the next request starts at offset 20.
				if (hasMore && !loading && total > 0 && first + visible >= total) {
					loading = true;
					FeedHttp.getMovement(MovementActivity.this, user.getId(), feeds.size(), mHandler);
				}
			}
		});
		receiver = new FrefshMovementListReceiver(this);
		// Unregistered in onDestroy.
		registerReceiver(receiver, new IntentFilter("refresh_movement_list"));
		feedsChanged();
		refershList();
	}

	/** Loads the first page again. */
	public void refershList() {
		// Setting loading keeps the scroll listener from asking for more while the first page is
		// pending.
		loading = true;
		FeedHttp.getMovement(this, user.getId(), 0, mHandler);
	}

	@Click
	void btn_send_baby_movement() {
		finish();
	}

	@Click
	void btn_tuijian_yangla() {
		new RecommenditionDialog(this, mHandler, "http://app.sharelink.example", "独家新筛查询，便捷记录，暖心助手，养啦可能是最温馨的育儿工具了。",
				"从新筛开始，关注宝贝健康成长 ").show();
	}

	@Override
	public void feedsChanged() {
		ll_no_movement.setVisibility(feeds.isEmpty() ? View.VISIBLE : View.GONE);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void feedDeleted(String feedId) {
		feedsChanged();
	}

	@Override
	public void voicePlaying(int position) {
		adapter.setCurrentPosition(position);
		adapter.setPlayVoice(position < 0);
	}

	@Override
	public void startForRefresh(Intent intent) {
		// Every child started this way reloads the first page when it returns, whatever its
		// result.
		startActivityForResult(intent, Constant.REFRESH_FEED_LIST);
	}

	@Override
	public void showShareDialog(String url) {
		actions.shareDialog(url);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == Constant.REFRESH_FEED_LIST) {
			refershList();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onStop() {
		// FeedActions is stopped whenever the screen leaves view.
		actions.stop();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}
}
