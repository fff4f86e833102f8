/*
 * Adapts a list of dated feed entries for a list view whose header stays pinned at the top and
 * changes as the user scrolls. Rows come from a linked array adapter, and consecutive items that
 * share a tag form a section. Each time the linked data changes, a registered observer rebuilds
 * the section names and sizes into an indexer. getView turns each row into either the baby profile
 * card (row 0) or a feed card that shows a note, photos, a video or a voice clip, and every tap in
 * a card becomes a Message sent to the handler given to the constructor. Voice playback state
 * lives in currentPosition and isPlayVoice, which are set through their setters and read by
 * getView to pick the play icon or the animation.
 */
package com.rallezo.perfectbaby.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.rallezo.perfectbaby.GalleryActivity;
import com.rallezo.perfectbaby.R;
import com.rallezo.perfectbaby.function.DownloadImageAsynTask;
import com.rallezo.perfectbaby.function.DownloadVideoAsynTask;
import com.rallezo.perfectbaby.function.ImageReadAndZoom;
import com.rallezo.perfectbaby.function.SystemFunction;
import com.rallezo.perfectbaby.mode.BabyMode;
import com.rallezo.perfectbaby.mode.FeedMode;
import com.rallezo.perfectbaby.mode.Image;
import com.rallezo.perfectbaby.utils.Constant;
import com.rallezo.perfectbaby.view.MySectionIndexer;
import com.rallezo.perfectbaby.view.NineGridlayout;
import com.rallezo.perfectbaby.view.PinnedHeaderListView;
import com.rallezo.perfectbaby.view.PinnedHeaderListView.PinnedHeaderAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the adapter contract by forwarding most calls to the linked adapter with positions
 * passed through unchanged, and also supplies the section and scroll callbacks the pinned header
 * list needs, so one instance serves as adapter, indexer and scroll listener.
 */
public class BabyFeedModeAdapter implements ListAdapter, PinnedHeaderAdapter,
		SectionIndexer, OnScrollListener, OnItemClickListener {
	// 关于section的变量
	private int mSectionCounts = 0;
	/**
	 * Section names in list order, one per run of equal consecutive tags; mCounts holds the item
	 * count of each run at the same index, and fillSections replaces both arrays together.
	 */
	private String[] mSections;
	private int[] mCounts;
	/**
	 * Rebuilt from mSections and mCounts after every recount; all section lookups go through it
	 * and return -1 while it is null.
	 */
	private SectionIndexer mIndexer;
	private final BabyFeedsModeArrayAdpter linkedAdapter;
	private View transparentSectionView;
	private AdapterView.OnItemLongClickListener longClickListener;
	private AdapterView.OnItemClickListener linkedListener;
	protected final LayoutInflater inflater;
	/**
	 * Maps a section name to the last view whose text was set to it; a later view for the same
	 * name replaces the earlier one.
	 */
	private final Map<String, View> currentViewSections = new HashMap<String, View>();
	private OnScrollListener scrollListener;
	private Context mContext;
	/**
	 * Receives every user action from the rows; the constructor sets it and it is never replaced
	 * afterwards.
	 */
	protected Handler mHandler;
	/**
	 * One more than the linked adapter's type count, refreshed on every recount.
	 */
	private int viewTypeCount;
	String uid;
	float density;
	BabyMode baby;
	int screenWidth;
	boolean isContrast;
	int contrasttotal = 0;
	/**
	 * Read together with currentPosition: for the current row, true shows the static start icon
	 * and the next tap asks to play, while false runs the animation and the next tap asks to stop.
	 */
	boolean isPlayVoice = true;
	/**
	 * Row whose voice clip is the current one; -1 matches no row, so every voice row starts with
	 * the plain play icon.
	 */
	int currentPosition = -1;
	
	public BabyFeedModeAdapter(Context context, LayoutInflater inflater,
			BabyFeedsModeArrayAdpter adapter, String uid, float density,
			BabyMode baby, int screenWidth,Handler handler) {
		linkedAdapter = adapter;
		this.inflater = inflater;
		// The observer is a field initializer, so it already exists when the constructor body
		// runs; registering it here means later changes to the linked data trigger a recount.
		linkedAdapter.registerDataSetObserver(dataSetObserver);
		// Builds the section arrays from whatever the linked adapter holds now; an empty adapter
		// gives zero-length arrays.
		updateTotalCount();
		mIndexer = new MySectionIndexer(mSections, mCounts);
		mContext = context;
		this.uid = uid;
		this.mHandler = handler;
		this.density = density;
		this.baby = baby;
		this.screenWidth = screenWidth;
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
				.build();

		config = new ImageLoaderConfiguration.Builder(mContext)
				.defaultDisplayImageOptions(options).build();
		// Initializes the process-wide ImageLoader with memory and disk caching each time an
		// adapter is built.
		ImageLoader.getInstance().init(config);
	}
	
	private boolean isTheSame(final String stringA, final String stringB) {
	       // Null-safe equality: two nulls count as the same tag, a null and a non-null do not.
	       return (stringA == null) ? stringB == null : stringA.equals(stringB);
    }
	 
	/**
	 * Walks the items once, opening a new section whenever the tag differs from the previous one
	 * and closing the previous section's count at that moment. Example with tags A, A, B: index 0
	 * opens A with a provisional count of 1; index 2 opens B, sets A's count to 3 - 1 = 2 and
	 * resets the running count to 1; as the last item it also sets B's count to 1, giving counts 2
	 * and 1.
	 */
	private void fillSections() {
	        // Sizes both arrays from mSectionCounts, which must already hold the number of tag
	        // runs computed by updateTotalCount, since one slot is written per run.
	        mSections = new String[mSectionCounts];
	        mCounts = new int[mSectionCounts];
	        String lastSection = null;
	        int currentIndexedSectionsQuantity = 0;
	        int currentItemsQuantityOnSection = 0;
	        int totalItemsQuantity = linkedAdapter.getCount();
	        // For every item an its order
	        for (int itemsQuantity = 0; itemsQuantity < totalItemsQuantity; itemsQuantity++) {
	            // Increase the items quantity in the current indexed section
	            currentItemsQuantityOnSection++;
	            String currentSection = linkedAdapter.items.get(itemsQuantity).getTag();
	            // If the section has changed
	            if (!isTheSame(lastSection, currentSection)) {
	                mSections[currentIndexedSectionsQuantity] = currentSection;
	                lastSection = currentSection;
	                if (currentIndexedSectionsQuantity == 0) {
	                    mCounts[0] = 1;
	                } else if (currentIndexedSectionsQuantity != 0) {
	                    // On a tag change the running count already includes the new item, so one
	                    // is subtracted to close the previous section.
	                    mCounts[currentIndexedSectionsQuantity - 1] = currentItemsQuantityOnSection - 1;
	                }
	                if (itemsQuantity > 0) {
	                    // Counting restarts at the item that opened the new section.
	                    currentItemsQuantityOnSection = 1;
	                }
	                currentIndexedSectionsQuantity++;
	            }
	            // Record the items quantity of the last indexed section
	            if (itemsQuantity == (totalItemsQuantity - 1)) {
	                // The last section never sees a following tag change, so its count is written
	                // when the final item is reached.
	                mCounts[currentIndexedSectionsQuantity - 1] = currentItemsQuantityOnSection;
	            }
	        }
	    }
	 

	/**
	 * Recounts the sections from zero and rebuilds mIndexer, on each change of the linked data.
	 */
	private synchronized void updateTotalCount() {
		mSectionCounts = 0;
		String lastSection = null;
		// The extra type goes beyond what the linked adapter declares; getItemViewType still
		// returns only the linked adapter's types.
		viewTypeCount = linkedAdapter.getViewTypeCount() + 1;
		int count = linkedAdapter.getCount();
		// 计算section数量
		for (int i = 0; i < count; i++) {
			FeedMode item = linkedAdapter.getItem(i);
			if (!isTheSame(lastSection, item.getTag())) {
				mSectionCounts++;
				lastSection = item.getTag();
			}
		}
		fillSections();
		mIndexer = new MySectionIndexer(mSections, mCounts);
	}

	/**
	 * Sections add no rows of their own, because the date header is part of each row layout, so
	 * the row count equals the linked adapter's.
	 */
	public synchronized int getCount() {
		return linkedAdapter.getCount();
	}

	public synchronized Object getItem(int position) {
		int linkedItemPosition = getLinkedPosition(position);
		return linkedAdapter.getItem(linkedItemPosition);
	}

	/**
	 * Always null; section names come from getSections instead.
	 */
	public synchronized String getSectionName(int position) {
		return null;
	}

	public long getItemId(int position) {
		return linkedAdapter.getItemId(getLinkedPosition(position));
	};

	/**
	 * Positions map one to one onto the linked adapter; overriding this changes the mapping for
	 * getItem, getItemId, getItemViewType, isEnabled and onItemClick together.
	 */
	protected Integer getLinkedPosition(int position) {
		return position;
	};

	@Override
	public int getItemViewType(int position) {
		return linkedAdapter.getItemViewType(getLinkedPosition(position));

	}

	private View getSectionView(final View convertView,
			final String sectionName) {
		View theView = convertView;

		setSectionText(sectionName, theView);
		replaceSectionViewsInMaps(sectionName, theView);

		return theView;
	}

	protected void setSectionText(final String sectionName, final View v) {
		TextView textView = (TextView) v.findViewById(R.id.babby_moment);
		textView.setText(sectionName);
	}

	/**
	 * Records sectionName against v, replacing any earlier view held for that name.
	 */
	protected synchronized void replaceSectionViewsInMaps(
			final String sectionName, final View v) {
		if (currentViewSections.containsKey(v)) {
			currentViewSections.remove(v);
		}

		currentViewSections.put(sectionName, v);
	}

	/**
	 * Handles taps forwarded by the photo grid: for CLICK_FEED_PHOTO_POSITION it opens the gallery
	 * at the tapped index in arg1 with the row's URL JSON in obj; other message codes reach only
	 * the base handler.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if(msg.what == Constant.CLICK_FEED_PHOTO_POSITION){//点击照片
				int position = msg.arg1;
				String urlsjson = (String) msg.obj;
				Intent intent = GalleryActivity.getIntent(mContext, urlsjson, position, false);
				mContext.startActivity(intent);
			}
			super.handleMessage(msg);
		}
	};
	ImageLoaderConfiguration config;

	/**
	 * Reuses convertView when one is given, so each visibility, text and listener below has to be
	 * set on every branch, or a recycled row keeps values from the feed it showed before.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;

		if (convertView == null) {
			v = inflater.inflate(R.layout.phlv_item_feed, null);
		}
		
		String path = Constant.saveImagePath;
		
		// Read directly from the linked adapter's list by row position, which matches getItem
		// because positions are not shifted.
		final FeedMode currentItem = linkedAdapter.items.get(position);
			LinearLayout ll_babyinfo = (LinearLayout) v.findViewById(R.id.ll_babyinfo);
			LinearLayout ll_alert_send_feed = (LinearLayout) v.findViewById(R.id.ll_alert_send_feed);
			LinearLayout ll_baby_feed = (LinearLayout) v.findViewById(R.id.ll_baby_feed);
			RelativeLayout rl_bottom_line = (RelativeLayout) v.findViewById(R.id.rl_bottom_line);
		
		if(currentItem!=null) {
			final TextView header = (TextView) v.findViewById(R.id.babby_moment);
			if (header != null && currentItem.getTag()!=null) {
				header.setText(currentItem.getTag());
			}
			// 显示日期
			int section = getSectionForPosition(position);
			// Only the first row of a section shows the date header, and row 0 hides it as well
			// because that row holds the profile card.
			if (getPositionForSection(section) == position) {
				if(position == 0){
					v.findViewById(R.id.ll_list_head).setVisibility(View.GONE);
					header.setVisibility(View.GONE);
				}
				else {
					v.findViewById(R.id.ll_list_head).setVisibility(View.VISIBLE);
					header.setVisibility(View.VISIBLE);
				}
			} else {
				v.findViewById(R.id.ll_list_head).setVisibility(View.GONE);
				header.setVisibility(View.GONE);
			}
			if(position == 0){
				ll_babyinfo.setVisibility(View.VISIBLE);
				ll_alert_send_feed.setVisibility(View.GONE);
				ll_baby_feed.setVisibility(View.GONE);
				rl_bottom_line.setVisibility(View.GONE);
				ImageView babyHeadIcon = (ImageView) v.findViewById(R.id.iv_baby_head_icon);
				TextView name = (TextView) v.findViewById(R.id.tv_baby_name);
				TextView age = (TextView) v.findViewById(R.id.tv_baby_age);
			
				// Side of the avatar in pixels, the dimension scaled by density; for example, 60
				// scaled by density 2 gives 120.
				int headiconWidth = (int) (density * mContext.getResources().getDimension(R.dimen.baby_head_icon));
				if(baby.getAvatar()!=null && !baby.getAvatar().isEmpty())
				{
					LayoutParams param = new LayoutParams(headiconWidth, headiconWidth);	
					babyHeadIcon.setLayoutParams(param);
					// Downloads the avatar into the image path and sets it on the icon at the
					// computed size.
					new DownloadImageAsynTask(mContext, baby.getAvatar(), path, babyHeadIcon, headiconWidth, true, 
							false, false, null).execute();
				}else
				{
					// Without an avatar URL a local picture is used, 10 density-scaled pixels
					// smaller per side: with density 2 and a 120 pixel side, it is 100 by 100.
					LayoutParams param = new LayoutParams(
									(int)(headiconWidth - 10* density), 
									(int)(headiconWidth - 10 * density)
									);
					Bitmap bitmap = ImageReadAndZoom.getZoomPicture(mContext, (int)(headiconWidth - 10 * density));
					babyHeadIcon.setLayoutParams(param);
					babyHeadIcon.setImageBitmap(bitmap);
				}
				
				name.setText(baby.getName());
				age.setText(SystemFunction.getBabyAgeByBirthday(baby.getBirthday()));
				
				// Tapping the avatar only sends SHOW_BABY_INFO; the handler decides what to show.
				babyHeadIcon.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						Message msg = new Message();
						msg.what = Constant.SHOW_BABY_INFO;
						mHandler.sendMessage(msg);
					}
				});
			}else{
				ll_babyinfo.setVisibility(View.GONE);
				ll_alert_send_feed.setVisibility(View.VISIBLE);
				
				
				// 最后一条 去掉下面横线
				if(getCount() - 1 == position){
					rl_bottom_line.setVisibility(View.GONE);
				}else{
					rl_bottom_line.setVisibility(View.VISIBLE);
				}
				
				// A feed whose tag equals today's date, formatted as year-month-day in the default
				// time zone, and whose baby field is empty shows the send-feed prompt instead of
				// the feed body; the tag must use this same pattern for the prompt to appear.
				SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
				if(currentItem.getTag().equals(sdf1.format(new Date(System.currentTimeMillis()))) && 
						(currentItem.getBaby() == null || currentItem.getBaby().isEmpty())){
					ll_babyinfo.setVisibility(View.GONE);
					ll_alert_send_feed.setVisibility(View.VISIBLE);
					ll_baby_feed.setVisibility(View.GONE);
				}else{
					ll_babyinfo.setVisibility(View.GONE);
					ll_alert_send_feed.setVisibility(View.GONE);
					ll_baby_feed.setVisibility(View.VISIBLE);
				}
				
				TextView editFeed = (TextView) v.findViewById(R.id.btn_send_feed);
				RelativeLayout rlPhoto = (RelativeLayout) v.findViewById(R.id.rl_baby_photo);
				LinearLayout llVoice = (LinearLayout) v.findViewById(R.id.ll_baby_voice);
				RelativeLayout rlVideo = (RelativeLayout) v.findViewById(R.id.rl_baby_video);
				ImageView firstPhoto =  (ImageView) v.findViewById(R.id.iv_baby_feed_photo_first);
				NineGridlayout photo = (NineGridlayout) v.findViewById(R.id.cgv_baby_photos);
				ImageView videoBitmap = (ImageView) v.findViewById(R.id.iv_video);
				ImageView videoPlay = (ImageView) v.findViewById(R.id.iv_baby_play_video);
				final TextView voiceTime = (TextView) v.findViewById(R.id.tv_record_time);
				final ImageView voicePlay = (ImageView) v.findViewById(R.id.iv_play_voice);
				
				List<String> urls = null;
				// The JSON is decoded into a list of URL strings only when present; the photo,
				// video and voice branches read from this list, so those types need urlsjson set.
				if(currentItem.getUrlsjson() != null){
					Type type = new TypeToken<List<String>>() {}.getType();
					Gson gson=new Gson();
					String urlsjson = currentItem.getUrlsjson();
					urls = gson.fromJson(urlsjson, type);
				}
		
				final int height = (int) mContext.getResources().getDimension(R.dimen.baby_fragment_photo_height);
				// Usable row width: the screen width less a small margin on each side.
				final int width = (int) (screenWidth  - 2 * mContext.getResources().getDimension(R.dimen.constants_margin_small));
				
				if(currentItem.getType() == Constant.EVENT_NOTE){
					rlPhoto.setVisibility(View.GONE);
					llVoice.setVisibility(View.GONE);
					rlVideo.setVisibility(View.GONE);
				}else if(currentItem.getType() == Constant.EVENT_PHOTO){
					rlPhoto.setVisibility(View.VISIBLE);
					llVoice.setVisibility(View.GONE);
					rlVideo.setVisibility(View.GONE);
					
					// A single photo is shown alone, square and centre-cropped at one and a half
					// times the photo height, with a fixed query suffix on its URL and a light
					// placeholder while it loads; for example, a height of 200 gives a 300 by 300
					// image.
					if(urls.size() == 1){
						int tempHeight = (int) (height * 1.5);
						String imgPath = urls.get(0) + "?imageMogr2/thumbnail/2048x1536";
						firstPhoto.setVisibility(View.VISIBLE);
						photo.setVisibility(View.GONE);
						Picasso.with(mContext).load(imgPath)
								.resize(tempHeight, tempHeight).centerCrop()
								.placeholder(new ColorDrawable(Color.parseColor("#f5f5f5")))
								.into(firstPhoto);
					}else {
						firstPhoto.setVisibility(View.GONE);
						photo.setVisibility(View.VISIBLE);
						// Each grid cell is a third of the row width less a mini margin, and grids
						// of four to six or more than six photos add one or two mini margins to
						// the cell height. Example: screen 1080 with small margin 20 gives width
						// 1040, a third is 346, and less a mini margin of 5 that is 341, so the
						// heights are 341, 346 or 351.
						int photoWidth = (int) ((width / 3) - mContext.getResources().getDimension(R.dimen.constants_margin_mini));
						int photoHeight = 0;
						if(urls.size() <= 3){
							photoHeight = photoWidth;
						}else if(urls.size() >3 && urls.size() <= 6){
							photoHeight = (int) (photoWidth + mContext.getResources().getDimension(R.dimen.constants_margin_mini));
						}else if(urls.size() > 6){
							photoHeight = (int) (photoWidth + mContext.getResources().getDimension(R.dimen.constants_margin_mini) * 2);
						}
						// Each cell image is square at the computed height, and taps in the grid
						// go to the internal handler with the row's URL JSON.
						List<Image> images = initImageList(urls,photoHeight);
						photo.setImagesData(images);
						photo.setChildViewOnItemClickListener(handler, currentItem.getUrlsjson());
					}
					
				}else if(currentItem.getType() == Constant.EVENT_VIDEO){
					rlPhoto.setVisibility(View.GONE);
					llVoice.setVisibility(View.GONE);
					rlVideo.setVisibility(View.VISIBLE);
					
					// Only the first URL is used; the task loads a preview into the video image
					// view.
					new DownloadVideoAsynTask(mContext, urls.get(0) , false, 0, videoBitmap).execute();
				}else if(currentItem.getType() == Constant.EVENT_VOICE){
					rlPhoto.setVisibility(View.GONE);
					llVoice.setVisibility(View.VISIBLE);
					rlVideo.setVisibility(View.GONE);
					
					// A stored duration is shown as whole seconds followed by a quote mark.
					// Without one, the clip is prepared only to read its length: 7500 ms shows as
					// 7", unless the row now shows another feed. The player is released in the
					// callback. If setDataSource throws, the text is left as it was.
					voiceTime.setTag(currentItem);
					if(currentItem.getDuration() > 0){
						voiceTime.setText(currentItem.getDuration() + "\"");
					}else{
						MediaPlayer player = new MediaPlayer();
						try {
							player.setDataSource(urls.get(0));
							player.prepareAsync();
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (SecurityException e) {
							e.printStackTrace();
						} catch (IllegalStateException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
						player.setOnPreparedListener(new OnPreparedListener() {
							@Override
							public void onPrepared(MediaPlayer mp) {
								if (voiceTime.getTag() == currentItem) {
									voiceTime.setText(mp.getDuration() / 1000 + "\"");
								}
								mp.release();
							}
						});
					}
					// Picks the icon from the playback state: only the current row with
					// isPlayVoice false shows the running animation, and every other voice row
					// gets the static icon again, replacing any animation left on a recycled view.
					if(currentPosition == position){
						if(isPlayVoice){
							voicePlay.setBackgroundResource(R.drawable.ibtn_baby_start_voice);
						}else{
							voicePlay.setBackgroundResource(R.drawable.anim_play_voice);
							AnimationDrawable animationDrawable = (AnimationDrawable)voicePlay.getBackground();
							animationDrawable.start();
						}
					}else{
						voicePlay.setBackgroundResource(R.drawable.ibtn_baby_start_voice);
					}
				}
				
				// 宝宝内容
				TextView content = (TextView) v.findViewById(R.id.tv_baby_content);
				// 宝宝动态
				TextView babymoment = (TextView) v.findViewById(R.id.tv_baby_feed_time);
				// 宝宝地点
				LinearLayout llLocation = (LinearLayout) v.findViewById(R.id.ll_baby_feed_location);
				TextView location = (TextView) v.findViewById(R.id.tv_baby_location);
				
				// A location is shown only when it is non-empty and not equal to the fixed string
				// checked here; otherwise the block is made INVISIBLE, which keeps its space in
				// the layout.
				if(currentItem.getLocation()!=null && !currentItem.getLocation().isEmpty()
						&& !currentItem.getLocation().equals("不显示"))
				{
					llLocation.setVisibility(View.VISIBLE);
					location.setText(currentItem.getLocation());
				}
				else
				{
					llLocation.setVisibility(View.INVISIBLE);
				}
				
				SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
				// The time shown is the baby moment when it is positive, else the feed creation
				// time, both as hours, minutes and seconds in the default time zone.
				if(currentItem.getBabyMoment() <= 0)
				{
					babymoment.setText(sdf.format(new Date(currentItem.getFeedCreated())));
				}else
				{
					babymoment.setText(sdf.format(new Date(currentItem.getBabyMoment())));
				}
				
				if(currentItem.getText()!=null && !currentItem.getText().equals(""))
				{
					content.setVisibility(View.VISIBLE);
					content.setText(currentItem.getText());
					
					content.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							Message msg = new Message();
							msg.what = Constant.REFRESH_FEED_LIST;
							msg.obj = currentItem;
							mHandler.sendMessage(msg);
						}
					});
				}else
				{
					content.setVisibility(View.GONE);
				}
				
				// 底部按钮
				TextView delete = (TextView) v.findViewById(R.id.tv_feed_delete);
				LinearLayout share = (LinearLayout) v.findViewById(R.id.ll_feed_share);
				LinearLayout comment = (LinearLayout) v.findViewById(R.id.ll_feed_comment);
				TextView commentCount = (TextView) v.findViewById(R.id.tv_baby_feed_comment_count);
				LinearLayout up = (LinearLayout) v.findViewById(R.id.ll_feed_up);
				TextView upCount = (TextView) v.findViewById(R.id.tv_baby_feed_up_count);
				ImageView upStateIcon = (ImageView) v.findViewById(R.id.iv_baby_feed_up);
				// Zero or negative counts show as empty text rather than a number.
				if(currentItem.getCommentCount() > 0)
					commentCount.setText(String.valueOf(currentItem.getCommentCount()));
				else
					commentCount.setText("");
				if(currentItem.getUpCount() > 0)
					upCount.setText(String.valueOf(currentItem.getUpCount()));
				else
					upCount.setText("");
				
				// The icon reflects isUp at bind time, while the click handler below reads isUp
				// again when tapped, so the message sent follows the item's state at the moment of
				// the tap.
				if(currentItem.isUp())
				{
					upStateIcon.setBackgroundResource(R.drawable.iv_feed_up);
				}else
				{
					upStateIcon.setBackgroundResource(R.drawable.iv_feed_unup);
				}
				
				up.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						Message msg = new Message();
						// The message code depends on the current like state: CANCLE_UP_FEED when
						// the item is already liked, UP_FEED when it is not.
						if(currentItem.isUp())
						{
							msg.what = Constant.CANCLE_UP_FEED;
						}else
						{
							msg.what = Constant.UP_FEED;
						}
						msg.obj = currentItem;
						mHandler.sendMessage(msg);
					}
				});
				comment.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						Message msg = new Message();
						msg.what = Constant.SEND_COMMENTS;
						msg.obj = currentItem;
						mHandler.sendMessage(msg);
					}
				});
				share.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						Message msg = new Message();
						msg.what = Constant.SHARE;
						msg.obj = currentItem;
						mHandler.sendMessage(msg);
					}
				});
				// Delete sends only the feed id, while the other card actions send the whole item.
				delete.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						Message msg = new Message();
						msg.what = Constant.DELETE_FEED;
						msg.obj = currentItem.getId();
						mHandler.sendMessage(msg);
					}
				});
				
				editFeed.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						Message msg = new Message();
						msg.what = Constant.SEND_FEED;
						mHandler.sendMessage(msg);
					}
				});
				// Video and single-photo taps send the raw URL JSON for the handler to decode.
				videoPlay.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						Message msg = new Message();
						msg.what = Constant.SHOW_VIDEO;
						msg.obj = currentItem.getUrlsjson();
						mHandler.sendMessage(msg);
					}
				});
				firstPhoto.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						Message msg = new Message();
						msg.what = Constant.SHOW_PHOTO_LIST;
						msg.obj = currentItem.getUrlsjson();
						mHandler.sendMessage(msg);
					}
				});
				voicePlay.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						Message message = new Message();
						// Tapping the playing row sends STOP_PLAY_VOICE. Any other tap sends
						// PLAY_VOICE with the row position and the URL JSON, so the receiver can
						// update currentPosition and isPlayVoice.
						if(currentPosition == position){
							if(isPlayVoice){
								// 点击播放
								message.what = Constant.PLAY_VOICE;
								message.arg1 = position;
								message.obj = currentItem.getUrlsjson();
							}else{
								// 点击停止
								message.what = Constant.STOP_PLAY_VOICE;
								message.arg1 = position;
							}
						} else{
							// 点击播放
							message.what = Constant.PLAY_VOICE;
							message.arg1 = position;
							message.obj = currentItem.getUrlsjson();
						}
						mHandler.sendMessage(message);
					}
				});
			}
		}

		return v;

	}
	
	/**
	 * Appends a fixed crop query to every URL and builds square entries with photoHeight as both
	 * sides, keeping the input order; an empty list gives an empty result.
	 */
	private List<Image> initImageList(List<String> pics,int photoHeight) {
		List<Image> imgs = new ArrayList<Image>();
		
		
		for (String After : pics) {
			String temp = After + "?imageMogr2/gravity/Center/crop/500x500";
			imgs.add(new Image(temp,photoHeight,photoHeight));
		}

		return imgs;
	}
	
	private void ListenerRecord(MediaPlayer player){
		player.start();
	}
	
	private void stopListener(MediaPlayer player){
		player.release();
	}

	public int getViewTypeCount() {
		return this.viewTypeCount;
	}

	public boolean hasStableIds() {
		return linkedAdapter.hasStableIds();
	}

	public boolean isEmpty() {
		return linkedAdapter.isEmpty();
	}

	public void registerDataSetObserver(final DataSetObserver observer) {
		linkedAdapter.registerDataSetObserver(observer);
	}

	public void unregisterDataSetObserver(final DataSetObserver observer) {
		linkedAdapter.unregisterDataSetObserver(observer);
	}

	public boolean areAllItemsEnabled() {
		return linkedAdapter.areAllItemsEnabled();
	}

	public boolean isEnabled(final int position) {
		return linkedAdapter.isEnabled(getLinkedPosition(position));
	}

	/**
	 * Returns one less than pos with no bounds check, so 0 maps to -1.
	 */
	public int getRealPosition(final int pos) {
		return pos - 1;
	}

	public synchronized View getTransparentSectionView() {
		return transparentSectionView;
	}

	/**
	 * Recounts the sections on both change and invalidation of the linked adapter.
	 */
	private final DataSetObserver dataSetObserver = new DataSetObserver() {

		@Override
		public void onChanged() {
			super.onChanged();
			updateTotalCount();
		}

		@Override
		public void onInvalidated() {
			super.onInvalidated();
			updateTotalCount();
		}
	};

	protected void sectionClicked(final String sectionName) {

	}

	public AdapterView.OnItemLongClickListener getLongClickListener() {
		return longClickListener;
	}

	public void setLongClickListener(
			final AdapterView.OnItemLongClickListener longClickListener) {
		this.longClickListener = longClickListener;
	}

	public void setOnItemClickListener(
			final AdapterView.OnItemClickListener linkedListener) {
		this.linkedListener = linkedListener;
	}

	

	

	/**
	 * Returns PINNED_HEADER_GONE when there is no indexer or the position is negative. Returns
	 * PINNED_HEADER_PUSHED_UP when the position is the last item of its section, so the next header
	 * can push this one up. Returns PINNED_HEADER_VISIBLE otherwise.
	 */
	public int getPinnedHeaderState(int position) {
		int realPosition = position;
		int state = PINNED_HEADER_GONE;

		if (mIndexer == null || realPosition < 0) {
			return state;
		}
		// The header should get pushed up if the top item shown
		// is the last item in a section for a particular letter.
		int section = getSectionForPosition(realPosition);
		// Position where the next section starts; the row just before it is the last row of the
		// current section.
		int nextSectionPosition = getPositionForSection(section + 1);
		if (nextSectionPosition != -1
				&& realPosition == nextSectionPosition - 1) {
			// 截断
			return PINNED_HEADER_PUSHED_UP;
		}
		// 显示
		return PINNED_HEADER_VISIBLE;
	}

	/**
	 * This method configures the pinned header view to match the first visible
	 * list item.
	 * 
	 * @param header
	 *            is your pinned header view.
	 * @param position
	 *            is the first visible list item.
	 * @param alpha
	 */
	public void configurePinnedHeader(View header, int position, int alpha) {
		// Looks up the section of the first visible row and copies its name into the pinned
		// header's date text.
		int realPosition = position;
		int section = getSectionForPosition(realPosition);
		if (mIndexer != null) {
			String title = (String) mIndexer.getSections()[section];
			((TextView) header.findViewById(R.id.babby_moment)).setText(title);
		}
	}

	// 得到section的名称
	public Object[] getSections() {
		// Without an indexer, a one-element placeholder array is returned instead of null.
		return mIndexer == null ? new String[] { "" } : mIndexer.getSections();
	}

	// 得到选择的section的位置
	public int getPositionForSection(int sectionIndex) {
		// sectionIndex 组的index mIndexer.getPositionForSection(sectionIndex) 组开始的索引
		if (mIndexer == null) {
			// -1 means there is no indexer; getView compares the result with a row position, so no
			// row then counts as the first of its section.
			return -1;
		}
		return mIndexer.getPositionForSection(sectionIndex);
	}

	// 得到对应位置的section，传进position
	public int getSectionForPosition(int position) {
		// 返回section位置，传入listview的position，返回section
		return mIndexer == null ? -1 : mIndexer.getSectionForPosition(position);
	}

	public void onScrollStateChanged(final AbsListView view,
			final int scrollState) {
	}

	public void onScroll(final AbsListView view, final int firstVisibleItem,
			final int visibleItemCount, final int totalItemCount) {
		// Only a PinnedHeaderListView can reposition its header, so other list types are ignored;
		// this runs on every scroll callback.
		if (view instanceof PinnedHeaderListView) {
			((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
		}
	}

	public boolean isContrast() {
		return isContrast;
	}

	public void setContrast(boolean isContrast) {
		this.isContrast = isContrast;
		// Redraws through the linked adapter, whose observers include the list view's, because
		// registration is forwarded to it.
		linkedAdapter.notifyDataSetChanged();
	}

	public BabyMode getBaby() {
		return baby;
	}

	public void setBaby(BabyMode baby) {
		this.baby = baby;
	}

	public void refreshList()
	{
		// Recounts the sections and rebuilds the indexer from the new arrays, then redraws.
		updateTotalCount();
		linkedAdapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Clicks are forwarded only when a listener was set, with the position passed through
		// getLinkedPosition.
		if (linkedListener != null) {
			linkedListener.onItemClick(parent, view,
					getLinkedPosition(position), id);
		}
	}

	public boolean isPlayVoice() {
		return isPlayVoice;
	}

	public void setPlayVoice(boolean isPlayVoice) {
		this.isPlayVoice = isPlayVoice;
		// Triggers a full redraw, so the current row switches between the static icon and the
		// animation.
		linkedAdapter.notifyDataSetChanged();
	}

	public int getCurrentPosition() {
		return currentPosition;
	}

	public void setCurrentPosition(int currentPosition) {
		// Does not redraw by itself; the new row shows its state only at the next notify, such as
		// the one setPlayVoice sends.
		this.currentPosition = currentPosition;
	}

}
