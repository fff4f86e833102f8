/*
 * AfterViews reads the last logged-in user and that user's babies from the database, picks one of
 * three panels and, when there is a baby, adds the footer and pinned header and calls showBaby(0).
 * showBaby shows the cached feeds from FeedModeDB at once and then calls loadFeeds, which asks
 * FeedHttp for a page. Replies come back to mHandler, which first offers each message to
 * FeedActions, then sends pages to showPage and failures to hiding the spinners. showFeeds
 * rebuilds the shared feeds list in place: the head row, an optional today prompt, then the real
 * feeds.
 */
package com.rallezo.perfectbaby.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.rallezo.perfectbaby.BabyActivity;
import com.rallezo.perfectbaby.FeedMessageActivity;
import com.rallezo.perfectbaby.HomeActivity;
import com.rallezo.perfectbaby.LoginActivity;
import com.rallezo.perfectbaby.R;
import com.rallezo.perfectbaby.RegisterActivity;
import com.rallezo.perfectbaby.adapter.BabyFeedModeAdapter;
import com.rallezo.perfectbaby.adapter.BabyFeedsModeArrayAdpter;
import com.rallezo.perfectbaby.db.BabyModeDB;
import com.rallezo.perfectbaby.db.FeedModeDB;
import com.rallezo.perfectbaby.db.UserModeDB;
import com.rallezo.perfectbaby.function.FeedActions;
import com.rallezo.perfectbaby.http.FeedHttp;
import com.rallezo.perfectbaby.mode.BabyMode;
import com.rallezo.perfectbaby.mode.FeedMode;
import com.rallezo.perfectbaby.mode.UserMode;
import com.rallezo.perfectbaby.utils.Constant;
import com.rallezo.perfectbaby.view.PinnedHeaderListView;
import com.rallezo.perfectbaby.view.PopwindowChoiceBaby;
import com.rallezo.perfectbaby.view.TitleBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;

/**
 * The baby tab: logged out, the way to log in or register; logged in without a baby, the way to
 * add one; otherwise the chosen baby's timeline, dated sections of feeds loaded from the server
 * page by page and kept in the database, with the title bar's baby chooser and message count.
 */
@EFragment(R.layout.fragment_babies_feeds)
public class BabyFragemnt extends Fragment implements FeedActions.Host {
	/**
	 * Page size sent to the server; a page of exactly 10 feeds sets hasMore.
	 */
	private static final int PAGE = 10;

	@ViewById
	TitleBar title_bar;
	@ViewById
	LinearLayout ll_top_refresh, ll_baby_feeds, ll_unLogin, ll_no_baby_alert;
	@ViewById
	Button btn_add_baby, btn_baby_go_login, btn_baby_go_register;
	@ViewById
	PinnedHeaderListView phlv_babyfeeds;
	@Bean
	BabyModeDB babyDB;
	@Bean
	UserModeDB userDB;
	@Bean
	FeedModeDB feedModeDB;

	UserMode user;
	List<BabyMode> babies;
	BabyMode baby;
	/**
	 * Final and shared: the array adapter and FeedActions hold this same list, so it is only
	 * cleared and refilled.
	 */
	final List<FeedMode> feeds = new ArrayList<FeedMode>();
	BabyFeedsModeArrayAdpter arrayAdapter;
	BabyFeedModeAdapter adapter;
	View footer;
	/**
	 * True from loadFeeds until a page or a failure arrives; it blocks another load started by
	 * scrolling.
	 */
	boolean loading;
	/**
	 * Set when the last page came back full; it stays false until a page returns.
	 */
	boolean hasMore;
	FeedActions actions;

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// FeedActions sees every message first; the ones it handles go no further.
			if (actions.handle(msg)) {
				return;
			}
			// arg1 names the request kind; only feed-list replies are treated as pages.
			if (msg.what == Constant.RESPOND_SUCCESSFUL && msg.arg1 == Constant.GET_FEED) {
				showPage(msg);
			} else if (msg.what == Constant.RESPOND_FAIL) {
				loading = false;
				ll_top_refresh.setVisibility(View.GONE);
				setFooterView(false);
			} else if (msg.what == 3) {
				startActivity(BabyActivity.getIntent(getActivity(), null));
			} else if (msg.what == 5) {
				showBaby(msg.arg1);
			} else if (msg.what == Constant.SEND_FEED) {
				((HomeActivity) getActivity()).showEditFeedFragment();
			} else if (msg.what == Constant.SHOW_BABY_INFO) {
				startActivity(BabyActivity.getIntent(getActivity(), baby));
			}
		}
	};

	@AfterViews
	public void AfterViews() {
		actions = new FeedActions(getActivity(), mHandler, feeds, this);
		user = userDB.getLastLoginUser();
		title_bar.setBackButtonVisibilty(View.GONE);
		title_bar.setMessageOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(FeedMessageActivity.getIntent(getActivity()));
			}
		});
		title_bar.setTitleOnClickedListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showBabyChooser();
			}
		});
		// A login needs a stored user whose isLogin is true; babies are read only then.
		boolean login = user != null && user.isLogin();
		babies = login ? babyDB.getBabysByOwnerId(user.getId()) : null;
		boolean hasBaby = babies != null && !babies.isEmpty();
		ll_unLogin.setVisibility(login ? View.GONE : View.VISIBLE);
		ll_no_baby_alert.setVisibility(login && !hasBaby ? View.VISIBLE : View.GONE);
		ll_baby_feeds.setVisibility(hasBaby ? View.VISIBLE : View.GONE);
		title_bar.setMessageVisibility(login ? View.VISIBLE : View.GONE);
		title_bar.setImageViewTrianglerVisibility(hasBaby ? View.VISIBLE : View.GONE);
		if (hasBaby) {
			// The footer and pinned header are set up only on the with-baby path.
			footer = LayoutInflater.from(getActivity()).inflate(R.layout.lv_foot_item, phlv_babyfeeds, false);
			// The footer is added before showFeeds sets the adapter, which older ListView versions
			// require.
			phlv_babyfeeds.addFooterView(footer, null, false);
			phlv_babyfeeds.setPinnedHeaderView(LayoutInflater.from(getActivity()).inflate(R.layout.lv_pinned_baby_feeds_head, phlv_babyfeeds, false));
			setFooterView(false);
			showBaby(0);
		}
	}

	/** The baby the add-feed panel posts for: the one shown, or none. */
	public BabyMode getSelectBaby() {
		return baby;
	}

	/** Shows the baby with that id (after a feed was posted for it) and loads its feeds again. */
	public void refreshBabyFeeds(String babyId) {
		// An id that matches no baby, or a null list, leaves the screen unchanged.
		for (int i = 0; babies != null && i < babies.size(); i++) {
			if (babies.get(i).getId().equals(babyId)) {
				showBaby(i);
				return;
			}
		}
	}

	void showBaby(int index) {
		// The index must lie within babies; AfterViews passes 0 only when the list is not empty.
		baby = babies.get(index);
		title_bar.setTitle(baby.getName());
		feeds.clear();
		// The cached feeds appear immediately, and loadFeeds(0) then replaces them with the
		// server's first page.
		List<FeedMode> cached = feedModeDB.getfeedListByBabyId(user.getId(), baby.getId(), FeedMode.WHERE_BABY);
		showFeeds(cached == null ? new ArrayList<FeedMode>() : cached);
		loadFeeds(0);
	}

	void loadFeeds(int start) {
		loading = true;
		// Start 0 is a full reload shown by the top bar; later pages show the footer spinner.
		if (start == 0) {
			showProgressDialog();
		} else {
			setFooterView(true);
		}
		FeedHttp.getFeedsByBabyId(getActivity(), baby.getId(), user.getId(), start, PAGE, mHandler);
	}

	/** The head row (the baby's card), today's send-feed prompt when today has no feed, then the feeds. */
	void showFeeds(List<FeedMode> list) {
		feeds.clear();
		FeedMode head = new FeedMode();
		// Tag "0" marks the head row; the other rows carry a yyyy-MM-dd date tag.
		head.setTag("0");
		feeds.add(head);
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		// If the newest feed is tagged with yesterday's date, or there are no feeds, a prompt row
		// tagged today goes in front.
		if (list.isEmpty() || !today.equals(list.get(0).getTag())) {
			FeedMode prompt = new FeedMode();
			prompt.setTag(today);
			feeds.add(prompt);
		}
		feeds.addAll(list);
		// The adapter and scroll listener are made on the first call only; later calls just pass
		// the baby and refresh.
		if (adapter == null) {
			arrayAdapter = new BabyFeedsModeArrayAdpter(getActivity(), feeds);
			adapter = new BabyFeedModeAdapter(getActivity(), LayoutInflater.from(getActivity()), arrayAdapter, user.getId(),
					getResources().getDisplayMetrics().density, baby, getResources().getDisplayMetrics().widthPixels, mHandler);
			phlv_babyfeeds.setAdapter(adapter);
			phlv_babyfeeds.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
				}

				@Override
				public void onScroll(AbsListView view, int first, int visible, int total) {
					adapter.onScroll(view, first, visible, total);
					// Loads more once the last row, footer included, is visible; the offset counts
					// only real feeds, so 10 after one full page.
					if (hasMore && !loading && first + visible >= total) {
						loadFeeds(countFeeds());
					}
				}
			});
		}
		adapter.setBaby(baby);
		adapter.refreshList();
	}

	int countFeeds() {
		int count = 0;
		for (FeedMode feed : feeds) {
			// The head and prompt rows have no id, so counting ids gives the server offset.
			count += feed.getId() == null ? 0 : 1;
		}
		return count;
	}

	List<FeedMode> shownFeeds() {
		List<FeedMode> list = new ArrayList<FeedMode>();
		for (FeedMode feed : feeds) {
			if (feed.getId() != null) {
				list.add(feed);
			}
		}
		return list;
	}

	/** A page of the baby's feeds: the first replaces the kept ones, a later one is added. */
	void showPage(Message msg) {
		try {
			List<FeedMode> page = FeedMode.listFromServer((String) msg.obj, user.getId(), FeedMode.WHERE_BABY);
			// An arg2 equal to GET_FEED marks a reply that replaces the shown feeds; any other
			// reply appends.
			boolean first = msg.arg2 == Constant.GET_FEED;
			List<FeedMode> list = first ? new ArrayList<FeedMode>() : shownFeeds();
			// For a replacing reply, the feeds shown so far are deleted from the database, so the
			// cache keeps only what the server still returns.
			for (FeedMode old : first ? shownFeeds() : new ArrayList<FeedMode>()) {
				feedModeDB.DeleteByFeedid(old.getId());
			}
			for (FeedMode feed : page) {
				feedModeDB.insertOrUpdata(feed);
			}
			list.addAll(page);
			// A page of 7 makes hasMore false, and scrolling stops asking for pages.
			hasMore = page.size() == PAGE;
			showFeeds(list);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Also reached after a JSON error, so loading is cleared and the spinners hide in both
		// cases.
		loading = false;
		ll_top_refresh.setVisibility(View.GONE);
		setFooterView(false);
	}

	void showBabyChooser() {
		if (babies == null || babies.isEmpty()) {
			return;
		}
		PopwindowChoiceBaby chooser = new PopwindowChoiceBaby(getActivity(), babies, PopwindowChoiceBaby.FORM_BABY_FRAGMENT,
				babies.indexOf(baby), mHandler);
		PopupWindow popup = new PopupWindow(chooser, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
		chooser.setPopupWindow(popup);
		popup.showAsDropDown(title_bar);
	}

	@Click(R.id.btn_baby_go_login)
	void goLogin() {
		startActivity(LoginActivity.getIntent(getActivity(), LoginActivity.form_homeAcitivity));
	}

	@Click(R.id.btn_baby_go_register)
	void goRegister() {
		startActivity(RegisterActivity.getIntent(getActivity(), RegisterActivity.form_other));
	}

	@Click(R.id.btn_add_baby)
	void AddBaby() {
		startActivity(BabyActivity.getIntent(getActivity(), null));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
		// Any result for this request code reloads from offset 0, whatever the resultCode.
		if (requestCode == Constant.REFRESH_FEED_LIST && baby != null) {
			loadFeeds(0);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onStop() {
		actions.stop();
		super.onStop();
	}

	@Override
	public void feedsChanged() {
		adapter.refreshList();
	}

	@Override
	public void feedDeleted(String feedId) {
		// Rebuilding from the rows that still have an id recomputes the head and today rows after
		// a deletion.
		showFeeds(shownFeeds());
	}

	@Override
	public void voicePlaying(int position) {
		if (adapter != null) {
			adapter.setCurrentPosition(position);
			// A negative position is passed to setPlayVoice as true.
			adapter.setPlayVoice(position < 0);
		}
	}

	@Override
	public void startForRefresh(Intent intent) {
		startActivityForResult(intent, Constant.REFRESH_FEED_LIST);
	}

	@UiThread
	public void showShareDialog(String shareUrl) {
		actions.shareDialog(shareUrl);
	}

	@UiThread
	public void showToast(String message) {
		Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
	}

	@UiThread
	public void showProgressDialog() {
		ll_top_refresh.setVisibility(View.VISIBLE);
	}

	@UiThread
	public void setFooterView(boolean visible) {
		footer.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	@UiThread
	public void refreshTitleBarMessageTotal(int total) {
		title_bar.setFeedTotalText(String.valueOf(total));
		// The badge is hidden at zero and shown for any positive count.
		title_bar.setFeedTotalTextVisibility(total > 0 ? View.VISIBLE : View.GONE);
	}
}
