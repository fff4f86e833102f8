/*
 * Shows favourited feeds in a grid, one cgv_fav_iem cell per FavMode. For each cell the stored
 * JSON is parsed again into a FeedMode, and the feed's type picks which of three containers
 * appears: the text, an image thumbnail with a count, or a video or voice badge. Image thumbnails
 * are fetched by DownloadImageAsynTask straight into the cell's ImageView, and a new task starts
 * on every bind. The modes list is kept by reference and must not be null, because getCount reads
 * its size directly.
 */
package com.rallezo.perfectbaby.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallezo.perfectbaby.R;
import com.rallezo.perfectbaby.function.DownloadImageAsynTask;
import com.rallezo.perfectbaby.mode.FavMode;
import com.rallezo.perfectbaby.mode.FeedMode;
import com.rallezo.perfectbaby.utils.Constant;
import com.google.gson.Gson;

import java.util.List;

public class FavGridAdapter extends BaseAdapter {

	Context mContext;
	List<FavMode> modes;
	LayoutInflater inflater;
	/**
	 * Screen density, multiplied into the thumbnail size worked out for each cell.
	 */
	float density ;
	public FavGridAdapter(Context context, List<FavMode> modes,float density) {
		super();
		this.mContext = context;
		this.modes = modes;
		inflater = LayoutInflater.from(this.mContext);
		this.density = density ;
	}

	@Override
	public int getCount() {
		return modes.size();
	}

	@Override
	public FavMode getItem(int position) {
		return modes.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every cell reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (null == convertView) {
			convertView = inflater.inflate(R.layout.cgv_fav_iem, null);
		}
		RelativeLayout imageFeed = (RelativeLayout)convertView.findViewById(R.id.ll_iv_feed);
		ImageView iv_firstfeed = (ImageView)convertView.findViewById(R.id.iv_firstfeed);
		TextView imageCount = (TextView)convertView.findViewById(R.id.tv_count);
		TextView text = (TextView)convertView.findViewById(R.id.tv_fav_feed);
		LinearLayout rl_fav_video_voice = (LinearLayout)convertView.findViewById(R.id.rl_fav_video_voice);
		ImageView iv_fav_voide_or_voice = (ImageView)convertView.findViewById(R.id.iv_fav_voide_or_voice);
		TextView duration = (TextView)convertView.findViewById(R.id.fav_voice_durcation);
		// Only the JSON string of the listed FavMode is used; the cell is filled from the freshly
		// parsed feed, not from the listed object's other fields.
		String jsonstr = modes.get(position).getJsonString() ;
		FavMode mode = praseFavJson(jsonstr);
		// The feed's image URLs; the photo branch shows how many there are, and both image
		// branches load only the first.
		List<String> temp = mode.getFeed().getUrls();
		int feedtype  =mode.getFeed().getType()  ;
		// Pixel size passed to the download task: the fav_photo_width_and_height dimension scaled
		// by density, e.g. 80 with density 2.0 gives 160.
		int height= (int)(mContext.getResources().getDimension(R.dimen.fav_photo_width_and_height) * density);
		// Type codes: EVENT_NOTE text, EVENT_PHOTO several images, 1 one image, EVENT_VIDEO video,
		// EVENT_VOICE voice. Each branch sets all three containers, so a reused cell does not keep
		// the previous layout.
		if(feedtype == Constant.EVENT_NOTE){//文字feed
			imageFeed.setVisibility(View.GONE);
			text.setVisibility(View.VISIBLE);
			rl_fav_video_voice.setVisibility(View.GONE);
			text.setText(mode.getFeed().getText());
		}else if(feedtype == Constant.EVENT_PHOTO){//多图
			imageFeed.setVisibility(View.VISIBLE);
			text.setVisibility(View.GONE);
			rl_fav_video_voice.setVisibility(View.GONE);
			// The count label is the number of URLs, e.g. three photos show "3".
			imageCount.setText(temp.size()+"");
			DownloadImageAsynTask imagetask = new DownloadImageAsynTask(mContext,
					mode.getFeed().getUrls().get(0),
					Constant.saveImagePath,
					iv_firstfeed,
					height,
					false,
					false,
					true,
					null);
			// The task loads in the background and sets iv_firstfeed when it finishes; execute
			// returns at once.
			imagetask.execute();
		}else if(feedtype == 1){//单图
			imageFeed.setVisibility(View.VISIBLE);
			text.setVisibility(View.GONE);
			rl_fav_video_voice.setVisibility(View.GONE);
			// no count on a single image, nor the count a reused cell showed before
			imageCount.setText("");
			DownloadImageAsynTask imagetask = new DownloadImageAsynTask(mContext,
					mode.getFeed().getUrls().get(0),
					Constant.saveImagePath,
					iv_firstfeed,
					height,
					false,
					false,
					true,
					null);
			imagetask.execute();
		}else if(feedtype == Constant.EVENT_VIDEO){//视频
			imageFeed.setVisibility(View.GONE);
			text.setVisibility(View.GONE);
			rl_fav_video_voice.setVisibility(View.VISIBLE);
			// Hidden for video so that a recycled voice cell does not keep showing its duration.
			duration.setVisibility(View.GONE);
			iv_fav_voide_or_voice.setBackgroundResource(R.drawable.iv_video_unpressed);
		}else if(feedtype == Constant.EVENT_VOICE){//声音
			imageFeed.setVisibility(View.GONE);
			text.setVisibility(View.GONE);
			rl_fav_video_voice.setVisibility(View.VISIBLE);
			// The duration appears only when positive, with a trailing double quote as the seconds
			// mark, e.g. 12 shows 12"; zero or less hides it.
			if(mode.getFeed().getDuration() > 0){
				duration.setVisibility(View.VISIBLE);
				duration.setText(mode.getFeed().getDuration()+"\"");
			}else{
				duration.setVisibility(View.GONE);
			}
			
			iv_fav_voide_or_voice.setBackgroundResource(R.drawable.iv_voice_unpressed);
		}
		return convertView;
	}

	/**
	 * Wraps the parsed feed in a new FavMode that holds nothing else; a new Gson is built on each
	 * call, so once per bound cell.
	 */
	protected FavMode praseFavJson(String jsonstr) {
		
		Gson gson = new Gson();
		// The JSON must describe a FeedMode, because getView reads the urls, type, text and
		// duration from the result.
		FeedMode feed=gson.fromJson(jsonstr,
				FeedMode.class);
		FavMode fav = new FavMode(); 
		fav.setFeed(feed);
		return fav ;
	}
}
