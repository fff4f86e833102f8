package com.rallezo.perfectbaby.fragment;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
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
import com.rallezo.perfectbaby.FeedDetailActivity;
import com.rallezo.perfectbaby.FeedMessageActivity;
import com.rallezo.perfectbaby.GalleryActivity;
import com.rallezo.perfectbaby.HomeActivity;
import com.rallezo.perfectbaby.LoginActivity;
import com.rallezo.perfectbaby.R;
import com.rallezo.perfectbaby.RegisterActivity;
import com.rallezo.perfectbaby.adapter.BabyFeedModeAdapter;
import com.rallezo.perfectbaby.adapter.BabyFeedsModeArrayAdpter;
import com.rallezo.perfectbaby.db.BabyModeDB;
import com.rallezo.perfectbaby.db.FeedModeDB;
import com.rallezo.perfectbaby.db.UserModeDB;
import com.rallezo.perfectbaby.http.FeedHttp;
import com.rallezo.perfectbaby.mode.BabyMode;
import com.rallezo.perfectbaby.mode.FeedMode;
import com.rallezo.perfectbaby.mode.UserMode;
import com.rallezo.perfectbaby.utils.Constant;
import com.rallezo.perfectbaby.view.CustomAlertDialog;
import com.rallezo.perfectbaby.view.PinnedHeaderListView;
import com.rallezo.perfectbaby.view.PopwindowChoiceBaby;
import com.rallezo.perfectbaby.view.ShareDialog;
import com.rallezo.perfectbaby.view.TitleBar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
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
import org.json.JSONObject;

/**
 * The baby tab: logged out, the way to log in or register; logged in without a baby, the way to
 * add one; otherwise the chosen baby's timeline, dated sections of feeds loaded from the server
 * page by page and kept in the database, with the title bar's baby chooser and message count.
 */
@EFragment(R.layout.fragment_babies_feeds)
public class BabyFragemnt extends Fragment {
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
	final List<FeedMode> feeds = new ArrayList<FeedMode>();
	BabyFeedsModeArrayAdpter arrayAdapter;
	BabyFeedModeAdapter adapter;
	View footer;
	boolean loading;
	boolean hasMore;
	FeedMode shareFeed;
	MediaPlayer player;

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == Constant.RESPOND_SUCCESSFUL) {
				onServerReply(msg);
			} else if (msg.what == Constant.RESPOND_FAIL) {
				loading = false;
				ll_top_refresh.setVisibility(View.GONE);
				setFooterView(false);
				showToast((String) msg.obj);
			} else {
				onRowAction(msg);
			}
		}
	};

	@AfterViews
	public void AfterViews() {
		user = userDB.getLastLoginUser();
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
		boolean login = user != null && user.isLogin();
		babies = login ? babyDB.getBabysByOwnerId(user.getId()) : null;
		boolean hasBaby = babies != null && !babies.isEmpty();
		ll_unLogin.setVisibility(login ? View.GONE : View.VISIBLE);
		ll_no_baby_alert.setVisibility(login && !hasBaby ? View.VISIBLE : View.GONE);
		ll_baby_feeds.setVisibility(hasBaby ? View.VISIBLE : View.GONE);
		title_bar.setMessageVisibility(login ? View.VISIBLE : View.GONE);
		title_bar.setImageViewTrianglerVisibility(hasBaby ? View.VISIBLE : View.GONE);
		if (hasBaby) {
			footer = LayoutInflater.from(getActivity()).inflate(R.layout.lv_foot_item, phlv_babyfeeds, false);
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
		for (int i = 0; babies != null && i < babies.size(); i++) {
			if (babies.get(i).getId().equals(babyId)) {
				showBaby(i);
				return;
			}
		}
	}

	void showBaby(int index) {
		baby = babies.get(index);
		title_bar.setTitle(baby.getName());
		feeds.clear();
		List<FeedMode> cached = feedModeDB.getfeedListByBabyId(user.getId(), baby.getId(), FeedMode.WHERE_BABY);
		showFeeds(cached == null ? new ArrayList<FeedMode>() : cached);
		loadFeeds(0);
	}

	void loadFeeds(int start) {
		loading = true;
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
		head.setTag("0");
		feeds.add(head);
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		if (list.isEmpty() || !today.equals(list.get(0).getTag())) {
			FeedMode prompt = new FeedMode();
			prompt.setTag(today);
			feeds.add(prompt);
		}
		feeds.addAll(list);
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

	FeedMode findFeed(String id) {
		for (FeedMode feed : feeds) {
			if (id.equals(feed.getId()) || id.equals(feed.getLikeId())) {
				return feed;
			}
		}
		return null;
	}

	void onServerReply(Message msg) {
		try {
			if (msg.arg1 == Constant.GET_FEED) {
				List<FeedMode> page = FeedMode.listFromServer((String) msg.obj, user.getId(), FeedMode.WHERE_BABY);
				List<FeedMode> list = msg.arg2 == Constant.GET_FEED ? new ArrayList<FeedMode>() : shownFeeds();
				if (msg.arg2 == Constant.GET_FEED) {
					for (FeedMode old : shownFeeds()) {
						feedModeDB.DeleteByFeedid(old.getId());
					}
				}
				for (FeedMode feed : page) {
					feedModeDB.insertOrUpdata(feed);
				}
				list.addAll(page);
				hasMore = page.size() == PAGE;
				loading = false;
				ll_top_refresh.setVisibility(View.GONE);
				setFooterView(false);
				showFeeds(list);
			} else if (msg.arg1 == Constant.UP_FEED) {
				JSONObject like = new JSONObject((String) msg.obj);
				FeedMode feed = findFeed(like.getString("feedId"));
				feed.setUp(true);
				feed.setLikeId(like.getString("id"));
				feed.setUpCount(feed.getUpCount() + 1);
				changed(feed);
			} else if (msg.arg1 == Constant.CANCLE_UP_FEED) {
				FeedMode feed = findFeed((String) msg.obj);
				feed.setUp(false);
				feed.setLikeId(null);
				feed.setUpCount(feed.getUpCount() - 1);
				changed(feed);
			} else if (msg.arg1 == Constant.SHARE) {
				showShareDialog((String) msg.obj);
			} else if (msg.arg1 == Constant.SHARE_SUCCESSFUL) {
				showToast("分享成功");
			} else if (msg.arg1 == Constant.DELETE_FEED) {
				FeedMode feed = findFeed((String) msg.obj);
				feeds.remove(feed);
				feedModeDB.DeleteByFeedid((String) msg.obj);
				showFeeds(shownFeeds());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	void changed(FeedMode feed) {
		feedModeDB.insertOrUpdata(feed);
		adapter.refreshList();
	}

	void onRowAction(Message msg) {
		if (msg.what == 3) {
			startActivity(BabyActivity.getIntent(getActivity(), null));
		} else if (msg.what == 5) {
			showBaby(msg.arg1);
		} else if (msg.what == Constant.UP_FEED) {
			FeedHttp.upFeed(getActivity(), ((FeedMode) msg.obj).getId(), mHandler);
		} else if (msg.what == Constant.CANCLE_UP_FEED) {
			FeedMode feed = (FeedMode) msg.obj;
			FeedHttp.cancleUpFeed(getActivity(), feed.getId(), feed.getLikeId(), mHandler);
		} else if (msg.what == Constant.SEND_COMMENTS || msg.what == Constant.REFRESH_FEED_LIST) {
			startActivityForResult(FeedDetailActivity.getIntent(getActivity(), ((FeedMode) msg.obj).getId()), Constant.REFRESH_FEED_LIST);
		} else if (msg.what == Constant.SHARE) {
			shareFeed = (FeedMode) msg.obj;
			FeedHttp.shareFeed(getActivity(), shareFeed.getId(), mHandler);
		} else if (msg.what == Constant.DELETE_FEED) {
			new CustomAlertDialog(getActivity(), "确定要删除这条动态吗？", CustomAlertDialog.DELETE_FEED, (String) msg.obj, null, null, null, mHandler).show();
		} else if (msg.what == Constant.SEND_FEED) {
			((HomeActivity) getActivity()).showEditFeedFragment();
		} else if (msg.what == Constant.SHOW_VIDEO) {
			Intent video = new Intent(Intent.ACTION_VIEW);
			video.setDataAndType(Uri.parse(urls((String) msg.obj).get(0)), "video/mp4");
			startActivity(video);
		} else if (msg.what == Constant.SHOW_PHOTO_LIST) {
			startActivity(GalleryActivity.getIntent(getActivity(), (String) msg.obj, 0, false));
		} else if (msg.what == Constant.SHOW_BABY_INFO) {
			startActivity(BabyActivity.getIntent(getActivity(), baby));
		} else if (msg.what == Constant.PLAY_VOICE) {
			playVoice(msg.arg1, urls((String) msg.obj).get(0));
		} else if (msg.what == Constant.STOP_PLAY_VOICE) {
			stopVoice();
		}
	}

	static List<String> urls(String json) {
		return new Gson().fromJson(json, new TypeToken<List<String>>() {}.getType());
	}

	void playVoice(int position, String url) {
		stopVoice();
		player = new MediaPlayer();
		try {
			player.setDataSource(url);
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					stopVoice();
				}
			});
			player.prepare();
			player.start();
			adapter.setCurrentPosition(position);
			adapter.setPlayVoice(false);
		} catch (IOException e) {
			showToast("播放失败");
		}
	}

	void stopVoice() {
		if (player != null) {
			player.release();
			player = null;
		}
		if (adapter != null) {
			adapter.setPlayVoice(true);
		}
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
		if (requestCode == Constant.REFRESH_FEED_LIST && baby != null) {
			loadFeeds(0);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onStop() {
		stopVoice();
		super.onStop();
	}

	@UiThread
	public void showShareDialog(String shareUrl) {
		List<String> pictures = shareFeed.getUrlsjson() == null ? null : urls(shareFeed.getUrlsjson());
		String picture = shareFeed.getType() == Constant.EVENT_PHOTO && pictures != null ? pictures.get(0) : null;
		new ShareDialog(getActivity(), mHandler, shareUrl, picture, shareFeed.getText(), shareFeed.getType()).show();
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
		title_bar.setFeedTotalTextVisibility(total > 0 ? View.VISIBLE : View.GONE);
	}
}
