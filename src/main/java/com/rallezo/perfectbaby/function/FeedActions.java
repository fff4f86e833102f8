package com.rallezo.perfectbaby.function;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.rallezo.perfectbaby.FeedDetailActivity;
import com.rallezo.perfectbaby.GalleryActivity;
import com.rallezo.perfectbaby.db.FeedModeDB;
import com.rallezo.perfectbaby.db.FeedModeDB_;
import com.rallezo.perfectbaby.http.FeedHttp;
import com.rallezo.perfectbaby.mode.FeedMode;
import com.rallezo.perfectbaby.utils.Constant;
import com.rallezo.perfectbaby.view.CustomAlertDialog;
import com.rallezo.perfectbaby.view.ShareDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the rows of a feed list ask for (like, favourite, share, delete, open, play) and the
 * server's answers to it, for the screens that show feeds. The screen's Handler passes each
 * message to handle first.
 */
public class FeedActions {

	public interface Host {
		/** The feeds changed in place: a like, a favourite, a playing voice. */
		void feedsChanged();

		/** The feed is deleted. */
		void feedDeleted(String feedId);

		/** The voice of the row at position plays; -1: none plays. */
		void voicePlaying(int position);

		/** Opens a screen whose return may change the feeds (the feed detail). */
		void startForRefresh(Intent intent);

		/** The share link of the feed is made: show the share sheet (see shareDialog). */
		void showShareDialog(String url);
	}

	private final Activity activity;
	private final Handler handler;
	private final List<FeedMode> feeds;
	private final Host host;
	private final FeedModeDB feedDB;
	private FeedMode shareFeed;
	private MediaPlayer player;

	public FeedActions(Activity activity, Handler handler, List<FeedMode> feeds, Host host) {
		this.activity = activity;
		this.handler = handler;
		this.feeds = feeds;
		this.host = host;
		feedDB = FeedModeDB_.getInstance_(activity);
	}

	public static List<String> urls(String json) {
		return new Gson().fromJson(json, new TypeToken<List<String>>() {}.getType());
	}

	private FeedMode find(String id) {
		for (FeedMode feed : feeds) {
			if (id.equals(feed.getId()) || id.equals(feed.getLikeId()) || id.equals(feed.getFavId())) {
				return feed;
			}
		}
		return null;
	}

	/**
	 * True when the message was one of these; false leaves it to the screen. A failure is shown
	 * here and still left to the screen, which may have its own state to reset.
	 */
	public boolean handle(Message msg) {
		try {
			if (msg.what == Constant.RESPOND_SUCCESSFUL) {
				return answer(msg);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return true;
		}
		if (msg.what == Constant.RESPOND_FAIL) {
			Toast.makeText(activity, (String) msg.obj, Toast.LENGTH_SHORT).show();
			return false;
		}
		return ask(msg);
	}

	private boolean answer(Message msg) throws JSONException {
		if (msg.arg1 == Constant.UP_FEED || msg.arg1 == Constant.FAV_FEED) {
			JSONObject made = new JSONObject((String) msg.obj);
			FeedMode feed = find(made.getString("feedId"));
			if (msg.arg1 == Constant.UP_FEED) {
				feed.setUp(true);
				feed.setLikeId(made.getString("id"));
				feed.setUpCount(feed.getUpCount() + 1);
			} else {
				feed.setFav(true);
				feed.setFavId(made.getString("id"));
			}
			changed(feed);
		} else if (msg.arg1 == Constant.CANCLE_UP_FEED) {
			FeedMode feed = find((String) msg.obj);
			feed.setUp(false);
			feed.setLikeId(null);
			feed.setUpCount(feed.getUpCount() - 1);
			changed(feed);
		} else if (msg.arg1 == Constant.CANCLE_FAV_FEED) {
			FeedMode feed = find((String) msg.obj);
			feed.setFav(false);
			feed.setFavId(null);
			changed(feed);
		} else if (msg.arg1 == Constant.SHARE) {
			host.showShareDialog((String) msg.obj);
		} else if (msg.arg1 == Constant.SHARE_SUCCESSFUL) {
			Toast.makeText(activity, "分享成功", Toast.LENGTH_SHORT).show();
		} else if (msg.arg1 == Constant.DELETE_FEED) {
			feeds.remove(find((String) msg.obj));
			feedDB.DeleteByFeedid((String) msg.obj);
			host.feedDeleted((String) msg.obj);
		} else {
			return false;
		}
		return true;
	}

	/** The share sheet for the feed whose link was asked for, with its first photo. */
	public void shareDialog(String url) {
		String picture = shareFeed.getType() == Constant.EVENT_PHOTO ? urls(shareFeed.getUrlsjson()).get(0) : null;
		new ShareDialog(activity, handler, url, picture, shareFeed.getText(), shareFeed.getType()).show();
	}

	private void changed(FeedMode feed) {
		feedDB.insertOrUpdata(feed);
		host.feedsChanged();
	}

	private boolean ask(Message msg) {
		FeedMode feed = msg.obj instanceof FeedMode ? (FeedMode) msg.obj : null;
		switch (msg.what) {
		case Constant.UP_FEED:
			FeedHttp.upFeed(activity, feed.getId(), handler);
			break;
		case Constant.CANCLE_UP_FEED:
			FeedHttp.cancleUpFeed(activity, feed.getId(), feed.getLikeId(), handler);
			break;
		case Constant.FAV_FEED:
			FeedHttp.collectFeed(activity, feed.getId(), feed.getType(), handler);
			break;
		case Constant.CANCLE_FAV_FEED:
			FeedHttp.cancleCollectFeed(activity, feed.getId(), feed.getFavId(), handler);
			break;
		case Constant.SEND_COMMENTS:
		case 151: // Constant.REFRESH_FEED_LIST: the text of a row was tapped
			host.startForRefresh(FeedDetailActivity.getIntent(activity, feed.getId()));
			break;
		case Constant.SHARE:
			shareFeed = feed;
			FeedHttp.shareFeed(activity, feed.getId(), handler);
			break;
		case Constant.DELETE_FEED:
			new CustomAlertDialog(activity, "确定要删除这条动态吗？", CustomAlertDialog.DELETE_FEED, (String) msg.obj, null, null, null, handler).show();
			break;
		case Constant.SHOW_VIDEO:
			Intent video = new Intent(Intent.ACTION_VIEW);
			video.setDataAndType(Uri.parse(urls((String) msg.obj).get(0)), "video/mp4");
			activity.startActivity(video);
			break;
		case Constant.SHOW_PHOTO_LIST:
			activity.startActivity(GalleryActivity.getIntent(activity, (String) msg.obj, 0, false));
			break;
		case Constant.PLAY_VOICE:
			play(msg.arg1, urls((String) msg.obj).get(0));
			break;
		case Constant.STOP_PLAY_VOICE:
			stop();
			break;
		default:
			return false;
		}
		return true;
	}

	private void play(int position, String url) {
		stop();
		player = new MediaPlayer();
		try {
			player.setDataSource(url);
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					stop();
				}
			});
			player.prepare();
			player.start();
			host.voicePlaying(position);
		} catch (IOException e) {
			Toast.makeText(activity, "播放失败", Toast.LENGTH_SHORT).show();
		}
	}

	/** Stops the voice that plays, if any. */
	public void stop() {
		if (player != null) {
			player.release();
			player = null;
		}
		host.voicePlaying(-1);
	}
}
