/*
 * Fetches one feed by the id in the intent and, when the reply arrives on mHandler, parses it into
 * feed, owner and comments, then fills the screen. Like, favourite, share, the more menu, voice
 * and video are handed to FeedActions through a one-item feeds list. It reports back through the
 * Host methods: feedsChanged reloads, feedDeleted closes, and voicePlaying swaps the play icon.
 * Sending or deleting a comment also ends in a full reload, so the screen is always rebuilt from a
 * fresh server reply. detail keeps the raw reply so the like list can be read from it later.
 */
package com.rallezo.perfectbaby;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.rallezo.perfectbaby.adapter.CommentListAdapter;
import com.rallezo.perfectbaby.db.CommentModeDB;
import com.rallezo.perfectbaby.db.FeedModeDB;
import com.rallezo.perfectbaby.db.UserModeDB;
import com.rallezo.perfectbaby.function.DownloadImageAsynTask;
import com.rallezo.perfectbaby.function.DownloadVideoAsynTask;
import com.rallezo.perfectbaby.function.FeedActions;
import com.rallezo.perfectbaby.function.ImageReadAndZoom;
import com.rallezo.perfectbaby.http.FeedHttp;
import com.rallezo.perfectbaby.mode.CommentMode;
import com.rallezo.perfectbaby.mode.FeedMode;
import com.rallezo.perfectbaby.mode.Image;
import com.rallezo.perfectbaby.mode.UserMode;
import com.rallezo.perfectbaby.utils.Constant;
import com.rallezo.perfectbaby.view.CustomAlertDialog;
import com.rallezo.perfectbaby.view.CustomListView;
import com.rallezo.perfectbaby.view.DeleteCommentDialog;
import com.rallezo.perfectbaby.view.FeedDetailMoreMenuDialog;
import com.rallezo.perfectbaby.view.NineGridlayout;
import com.rallezo.perfectbaby.view.TitleBar;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One feed: its owner, text, photos, voice or video, place and time, who liked it and the
 * comments. Like, collect, comment and reply, delete one's own comment or feed, share.
 */
@EActivity(R.layout.activity_feed_detail)
public class FeedDetailActivity extends Activity implements FeedActions.Host {
	@ViewById
	TitleBar title_bar;
	@ViewById
	ScrollView sv_feed_detail;
	@ViewById
	LinearLayout ll_feed_detail, ll_feed_detail_user, ll_feed_detail_voice, ll_feed_detail_location, ll_up_and_comments, ll_up,
			ll_comments, ll_feed_detail_up, ll_feed_detail_comment, ll_feed_detail_share, ll_feed_detail_collect, ll_feed_detail_more;
	@ViewById
	ImageView iv_feed_owner_headicon, iv_feed_detail_photo_first, iv_feed_detail_play_voice, iv_feed_detail_video,
			iv_feed_detail_play_video, iv_feed_detail_up, iv_feed_detail_collect;
	@ViewById
	TextView tv_feed_owner_name, tv_feed_detail_record_time, tv_feed_detail_content, tv_feed_detail_location,
			tv_feed_detail_time, tv_feed_detail_delete, tv_up_username, tv_feed_detail_up_count, tv_feed_detail_comment_count;
	@ViewById
	RelativeLayout rl_feed_detail_photo, rl_feed_detail_video;
	@ViewById
	NineGridlayout cgv_detail_photos;
	@ViewById
	CustomListView clv_feed_detail_comments;
	@Bean
	UserModeDB userDB;
	@Bean
	FeedModeDB feedModeDB;
	@Bean
	CommentModeDB commentDB;

	/**
	 * The logged-in user; its id decides who may delete the feed and which comments are one's own.
	 */
	UserMode user;
	UserMode owner;
	FeedMode feed;
	/**
	 * The raw reply of the last load; showUpUsernameList() reads its like array.
	 */
	JSONObject detail;
	/**
	 * Holds only the current feed, so FeedActions works on this one item.
	 */
	final List<FeedMode> feeds = new ArrayList<FeedMode>();
	final List<CommentMode> comments = new ArrayList<CommentMode>();
	FeedActions actions;
	/**
	 * Set on a tap and read when the delete dialog answers.
	 */
	CommentMode chosenComment;
	/**
	 * Kept in step with FeedActions through voicePlaying(int).
	 */
	boolean voicePlaying;

	public static Intent getIntent(Context context, String feedId) {
		return new Intent(context, FeedDetailActivity_.class).putExtra("feedId", feedId);
	}

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The server reply is handled first; only a success carrying the matching arg1 reaches
			// these branches.
			if (msg.what == Constant.RESPOND_SUCCESSFUL && msg.arg1 == Constant.GET_FEED) {
				show((String) msg.obj);
			} else if (msg.what == Constant.RESPOND_SUCCESSFUL && (msg.arg1 == Constant.SEND_COMMENTS || msg.arg1 == Constant.DELETE_COMMENT)) {
				if (msg.arg1 == Constant.DELETE_COMMENT) {
					commentDB.Delete((String) msg.obj);
				}
				load();
			} else if (actions.handle(msg)) {
				return;
			} else if (msg.what == Constant.DELETE_COMMENT) {
				FeedHttp.deleteComment(FeedDetailActivity.this, chosenComment.getId(), mHandler);
			} else if (msg.what == Constant.GET_OTHER_USER_INFO && msg.obj != null) {
				startActivity(PersonalDetailActivity.getIntent(FeedDetailActivity.this, false, ((UserMode) msg.obj).getId(), 7, null));
			} else if (msg.what == Constant.CLICK_FEED_PHOTO_POSITION) {
				startActivity(GalleryActivity.getIntent(FeedDetailActivity.this, (String) msg.obj, msg.arg1, false));
			}
		}
	};

	@AfterViews
	void AfterViews() {
		user = userDB.getLastLoginUser();
		actions = new FeedActions(this, mHandler, feeds, this);
		clv_feed_detail_comments.setAdapter(new CommentListAdapter(this, comments, getResources().getDisplayMetrics().density, mHandler));
		// Set before anything else, so the caller gets this result code however the screen is
		// closed.
		setResult(Constant.REFRESH_FEED_LIST);
		load();
	}

	void load() {
		FeedHttp.getFeedByFeedId(this, getIntent().getStringExtra("feedId"), mHandler);
	}

	void show(String json) {
		try {
			detail = new JSONObject(json);
			// Needs the logged-in user's id.
			feed = FeedMode.fromServer(detail, user.getId(), FeedMode.WHERE_PERSONAL);
			owner = new Gson().fromJson(feed.getUserJson(), UserMode.class);
			feeds.clear();
			feeds.add(feed);
			comments.clear();
			JSONArray list = detail.getJSONArray("comment");
			// Walks the array from last to first, so the server order [a, b, c] is shown as c, b,
			// a; each comment is also stored locally.
			for (int i = list.length() - 1; i >= 0; i--) {
				CommentMode comment = new Gson().fromJson(list.getJSONObject(i).toString(), CommentMode.class);
				comment.setUserJson(list.getJSONObject(i).getJSONObject("user").toString());
				commentDB.insertOrUpdata(comment);
				comments.add(comment);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
		initScreen();
	}

	@UiThread
	public void initScreen() {
		tv_feed_owner_name.setText(owner.getNickname());
		int size = getResources().getDimensionPixelSize(R.dimen.main_list_avatarSize);
		// Falls back to a drawn circle chosen by gender when there is no avatar address.
		if (owner.getAvatar() != null && !owner.getAvatar().isEmpty()) {
			new DownloadImageAsynTask(this, owner.getAvatar(), Constant.saveImagePath, iv_feed_owner_headicon, size, true, false, false, owner.getId()).execute();
		} else {
			iv_feed_owner_headicon.setImageBitmap(ImageReadAndZoom.getCircleIcon(this, size, owner.getGender(), false));
		}
		tv_feed_detail_content.setText(feed.getText());
		// A feed without a URL list gets an empty one.
		List<String> urls = feed.getUrlsjson() == null ? new ArrayList<String>() : FeedActions.urls(feed.getUrlsjson());
		rl_feed_detail_photo.setVisibility(feed.getType() == Constant.EVENT_PHOTO ? View.VISIBLE : View.GONE);
		ll_feed_detail_voice.setVisibility(feed.getType() == Constant.EVENT_VOICE ? View.VISIBLE : View.GONE);
		rl_feed_detail_video.setVisibility(feed.getType() == Constant.EVENT_VIDEO ? View.VISIBLE : View.GONE);
		// The usable width is the screen minus a small margin on each side.
		int width = getResources().getDisplayMetrics().widthPixels - 2 * getResources().getDimensionPixelSize(R.dimen.constants_margin_small);
		// A single photo is shown as a width-by-width square, cropped to the centre.
		if (feed.getType() == Constant.EVENT_PHOTO && urls.size() == 1) {
			iv_feed_detail_photo_first.setVisibility(View.VISIBLE);
			cgv_detail_photos.setVisibility(View.GONE);
			Picasso.with(this).load(urls.get(0)).resize(width, width).centerCrop().into(iv_feed_detail_photo_first);
		} else if (feed.getType() == Constant.EVENT_PHOTO) {
			iv_feed_detail_photo_first.setVisibility(View.GONE);
			cgv_detail_photos.setVisibility(View.VISIBLE);
			// Three cells per row, each trimmed by the mini margin, e.g. width 1020 and margin 6
			// give 334-pixel cells.
			int cell = width / 3 - getResources().getDimensionPixelSize(R.dimen.constants_margin_mini);
			List<Image> images = new ArrayList<Image>();
			for (String url : urls) {
				images.add(new Image(url, cell, cell));
			}
			cgv_detail_photos.setImagesData(images);
			cgv_detail_photos.setChildViewOnItemClickListener(mHandler, feed.getUrlsjson());
		} else if (feed.getType() == Constant.EVENT_VOICE) {
			// The duration is followed by a double-quote mark, e.g. 12".
			tv_feed_detail_record_time.setText(feed.getDuration() + "\"");
		} else if (feed.getType() == Constant.EVENT_VIDEO) {
			// The first URL is taken as the video source.
			new DownloadVideoAsynTask(this, urls.get(0), false, 0, iv_feed_detail_video).execute();
		}
		boolean hasLocation = feed.getLocation() != null && !feed.getLocation().isEmpty();
		ll_feed_detail_location.setVisibility(hasLocation ? View.VISIBLE : View.GONE);
		tv_feed_detail_location.setText(feed.getLocation());
		tv_feed_detail_time.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(feed.getFeedCreated())));
		// The delete control appears only on the viewer's own feed.
		tv_feed_detail_delete.setVisibility(user.getId().equals(owner.getId()) ? View.VISIBLE : View.GONE);
		tv_feed_detail_up_count.setText(String.valueOf(feed.getUpCount()));
		tv_feed_detail_comment_count.setText(String.valueOf(comments.size()));
		iv_feed_detail_up.setBackgroundResource(feed.isUp() ? R.drawable.iv_feed_up : R.drawable.iv_feed_unup);
		iv_feed_detail_collect.setBackgroundResource(feed.isFav() ? R.drawable.iv_collected : R.drawable.ibtn_uncollect);
		showUpUsernameList();
		refershShowCommentList();
	}

	@UiThread
	public void showUpUsernameList() {
		StringBuilder names = new StringBuilder();
		// A reply without a like array counts as no likes.
		JSONArray likes = detail.optJSONArray("like");
		for (int i = 0; likes != null && i < likes.length(); i++) {
			JSONObject liker = likes.optJSONObject(i).optJSONObject("user");
			// Names are joined with "、", and a liker without a nickname key shows the phone. A
			// like without a user object adds an empty name but still adds the separator.
			names.append(names.length() > 0 ? "、" : "").append(liker == null ? "" : liker.optString("nickname", liker.optString("phone")));
		}
		// The like row is hidden when no name was gathered, although the text is still set.
		ll_up.setVisibility(names.length() > 0 ? View.VISIBLE : View.GONE);
		tv_up_username.setText(names + " 觉得很赞");
	}

	@UiThread
	public void refershShowCommentList() {
		ll_comments.setVisibility(comments.isEmpty() ? View.GONE : View.VISIBLE);
		((CommentListAdapter) clv_feed_detail_comments.getAdapter()).notifyDataSetChanged();
	}

	/** A tap on one's own comment offers to delete it; on another's, to reply. */
	@ItemClick
	void CommentsItemClick(int position) {
		chosenComment = comments.get(position);
		UserMode author = new Gson().fromJson(chosenComment.getUserJson(), UserMode.class);
		// Authorship is decided by the user id inside the comment's stored user JSON.
		if (user.getId().equals(author.getId())) {
			new DeleteCommentDialog(this, mHandler).show();
		} else {
			writeComment(chosenComment.getId(), author.getNickname());
		}
	}

	@Click
	void goComment() {
		writeComment(null, null);
	}

	void writeComment(final String toComment, final String toname) {
		final EditText text = (EditText) getLayoutInflater().inflate(R.layout.activity_comment, null);
		// A null name means a comment on the feed itself; otherwise the hint names the person
		// replied to.
		text.setHint(toname == null ? "说点什么吧" : "回复 " + toname);
		new AlertDialog.Builder(this).setView(text).setNegativeButton("取消", null)
				.setPositiveButton("发送", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String content = text.getText().toString().trim();
						// Text that is empty after trimming is never sent.
						if (content.isEmpty()) {
							showToast("评论不能为空");
						} else {
							FeedHttp.sendComment(FeedDetailActivity.this, user.getId(), user.getNickname(), content, feed.getId(), toComment,
									toname, mHandler);
						}
					}
				}).show();
	}

	/**
	 * Builds a message with arg1 0; callers pass it straight to actions.handle(), so it runs at
	 * once and never goes through the queue.
	 */
	Message row(int what, Object obj) {
		return mHandler.obtainMessage(what, 0, 0, obj);
	}

	@Click(R.id.ll_feed_detail_up)
	void upOrUnupFeed() {
		// The current like flag picks between like and undo.
		actions.handle(row(feed.isUp() ? Constant.CANCLE_UP_FEED : Constant.UP_FEED, feed));
	}

	@Click(R.id.ll_feed_detail_collect)
	void collectOrUncollectFeed() {
		actions.handle(row(feed.isFav() ? Constant.CANCLE_FAV_FEED : Constant.FAV_FEED, feed));
	}

	@Click(R.id.ll_feed_detail_more)
	void clickMoreMenu() {
		int[] at = new int[2];
		ll_feed_detail_more.getLocationOnScreen(at);
		// Every menu choice is forwarded with the current feed, whatever object the menu itself
		// sent.
		new FeedDetailMoreMenuDialog(this, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				actions.handle(row(msg.what, feed));
			}
		}, 0, ll_feed_detail_more.getHeight(), feed.isFav()).show();
	}

	@Click(R.id.ll_feed_detail_share)
	void share() {
		actions.handle(row(Constant.SHARE, feed));
	}

	@UiThread
	public void showShareDialog(String wxUrl) {
		actions.shareDialog(wxUrl);
	}

	@Click(R.id.tv_feed_detail_delete)
	void deleteFeed() {
		showDeleteDialog();
	}

	@UiThread
	public void showDeleteDialog() {
		new CustomAlertDialog(this, "确定要删除这条动态吗？", CustomAlertDialog.DELETE_FEED, feed.getId(), null, null, null, mHandler).show();
	}

	@Click(R.id.rl_feed_detail_photo)
	void lookAllImage() {
		startActivity(GalleryActivity.getIntent(this, feed.getUrlsjson(), 0, false));
	}

	@Click(R.id.iv_feed_detail_play_voice)
	void playOrStopVoice() {
		// The state comes from FeedActions' own callback, so a tap while playing stops rather than
		// restarts.
		if (voicePlaying) {
			actions.stop();
		} else {
			// Voice playback is given the URL JSON rather than the feed.
			actions.handle(mHandler.obtainMessage(Constant.PLAY_VOICE, 0, 0, feed.getUrlsjson()));
		}
	}

	@Click(R.id.iv_feed_detail_play_video)
	void playVideo() {
		actions.handle(row(Constant.SHOW_VIDEO, feed.getUrlsjson()));
	}

	@Click
	void iv_feed_owner_headicon() {
		startActivity(PersonalDetailActivity.getIntent(this, false, owner.getId(), 7, null));
	}

	/** A like or a favourite changed: the feed is loaded again, with who liked it. */
	@Override
	public void feedsChanged() {
		load();
	}

	/**
	 * Local comments of the feed are removed and a refresh_movement_list broadcast goes out before
	 * the screen closes.
	 */
	@Override
	public void feedDeleted(String feedId) {
		commentDB.deleteCommentsByfeedId(feedId);
		sendBroadcast(new Intent("refresh_movement_list"));
		finish();
	}

	/**
	 * A negative position means playback stopped.
	 */
	@Override
	public void voicePlaying(int position) {
		voicePlaying = position >= 0;
		iv_feed_detail_play_voice.setBackgroundResource(voicePlaying ? R.drawable.anim_play_voice : R.drawable.ibtn_baby_start_voice);
	}

	/**
	 * Started without a request code, so no result comes back here.
	 */
	@Override
	public void startForRefresh(Intent intent) {
		startActivity(intent);
	}

	@UiThread
	public void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Stops any playback before the screen goes out of sight.
	 */
	@Override
	protected void onStop() {
		actions.stop();
		super.onStop();
	}

	/**
	 * The platform's findViewById is generic; this plain form is the one HasViews declares.
	 */
	@Override
	public View findViewById(int id) {
		return super.findViewById(id);
	}
}
