/*
 * Shows one person's baby feed as a list grouped into runs of rows that share a tag, with a header
 * pinned at the top that follows those runs. Counts, ids, types and enabled state are passed
 * through to the linked adapter. An observer registered on that adapter recounts the tag runs on
 * every change and rebuilds the MySectionIndexer that all section queries use. getView fills one
 * row layout in three ways: a baby profile card at position 0, an empty-feed prompt at position 1
 * when its tag is "0", and feed rows with photo, video or voice media. Row taps post Message codes
 * to the Handler passed in, except photo-grid taps, which go to an internal handler that opens the
 * gallery; voice icon state comes from currentPosition and isPlayVoice, set from outside.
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
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the list adapter, the section indexer and the scroll listener at once, so a single
 * instance both supplies rows and moves the pinned header as the list scrolls.
 */
public class PersonalBabyFeedModeAdapter implements ListAdapter, PinnedHeaderListView.PinnedHeaderAdapter,
		SectionIndexer, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
	/**
	 * Number of tag runs, counted again from zero by updateTotalCount.
	 */
	private int mSectionCounts = 0;
	// Definition of class variables
	private final BabyFeedsModeArrayAdpter linkedAdapter;
	/**
	 * Used only to inflate the feed row layout when no recycled view is given.
	 */
	protected final LayoutInflater inflater;
	/**
	 * The linked adapter's type count plus one, recomputed on each recount and reported by
	 * getViewTypeCount.
	 */
	private int viewTypeCount;
	private Context mContext;

	/**
	 * Written by setContrast, which also triggers a redraw through the linked adapter.
	 */
	boolean isContrast;

	int contrasttotal = 0;

	/**
	 * mSections and mCounts are parallel arrays with one slot per tag run: the run's tag and its
	 * number of rows. Tags A,A,B give {A,B} and {2,1}.
	 */
	private String[] mSections;
	private int[] mCounts;
	/**
	 * Replaced on every recount; the section methods below return -1 or a default while it is
	 * null.
	 */
	private SectionIndexer mIndexer;
	private View transparentSectionView;

	/**
	 * Receives every action code that row taps post (avatar, upvote, comment, share, delete,
	 * media, voice, collect); the code that supplied it decides what each one does.
	 */
	protected Handler mHandler;
	/**
	 * Compared with loginUserId in getView: when they match, the owner's controls (delete, share,
	 * tappable empty prompt) are shown; otherwise the visitor's collect button.
	 */
	String uid;

	/**
	 * Multiplies the avatar dimension and the 10-unit shrink used when the baby has no avatar.
	 */
	float density;

	/**
	 * Supplies avatar, name and birthday for the profile card at position 0; replaced through
	 * setBaby.
	 */
	BabyMode baby;

	/**
	 * Reduced by two small margins to give the width that the photo grid splits into thirds.
	 */
	int screenWidth;

	String loginUserId;

	public PersonalBabyFeedModeAdapter(Context context, LayoutInflater inflater,
			BabyFeedsModeArrayAdpter linkedAdapter, String uid, float density, BabyMode mBaby, String loginUserId,
			int screenWidth, Handler mHandler) {
		// dataSetObserver is a field initializer, so it already exists when it is registered here.
		// The linked adapter must already answer getCount and getItem, because updateTotalCount
		// reads all of its items right away and builds the indexer; the line after that builds it
		// a second time from the same arrays.
		this.linkedAdapter = linkedAdapter;
		this.inflater = inflater;
		// We will through this deals with changes of the linked adapter
		linkedAdapter.registerDataSetObserver(dataSetObserver);

		// Calculate the total of section headers
		updateTotalCount();
		// Create our internal Indexer
		mIndexer = new MySectionIndexer(mSections, mCounts);
		mContext = context;
		this.uid = uid;
		this.mHandler = mHandler;
		this.density = density;
		this.baby = mBaby;
		this.screenWidth = screenWidth;
		this.loginUserId = loginUserId;
	}

	/**
	 * Compare two strings supporting <b>null</b> values
	 */
	private boolean isTheSame(String str1, String str2) {
		// Two null tags count as equal, so consecutive rows without a tag form one run like any
		// other value.
		return (str1 == null ? str2 == null : str1.equals(str2));
	}

	/**
	 * Preprocessing the list of sections in order to create the indexer
	 */
	private void fillSections() {

		// Both arrays are sized from mSectionCounts, so this must run right after updateTotalCount
		// has counted runs with the same rule; an empty list gives zero-length arrays and the loop
		// below never runs.
		mSections = new String[mSectionCounts];
		mCounts = new int[mSectionCounts];

		int i = 0;
		int offset = 0;
		String previousSection = null;
		String currentSection = null;
		int itemCount = 0;
		int counts = linkedAdapter.getCount();

		// Trace for tags A,A,B: i=0 starts A with mCounts[0]=1 and offset 1; i=1 makes offset 2;
		// i=2 starts B, closes A with mCounts[0]=2 and resets offset to 1; being the last row, it
		// sets mCounts[1]=1.
		for (i = 0; i < counts; i++) {

			// offset counts the rows of the current run including this one, so when a new tag
			// appears the finished run is offset-1 long.
			offset++;

			currentSection = linkedAdapter.items.get(i).getTag();
			if (!isTheSame(previousSection, currentSection)) {
				// a new section!
				mSections[itemCount] = currentSection;
				previousSection = currentSection;

				if (itemCount == 0) {
					// Placeholder; it is overwritten when the second run begins or, for a one-run
					// list, by the last-row step.
					mCounts[0] = 1;
				} else if (itemCount != 0) {
					mCounts[itemCount - 1] = offset - 1;
				}

				// Restarts the count at the new run's first row; at i=0 offset is already 1.
				if (i > 0) {
					offset = 1;
				}
				itemCount++;

			}
			// The last element implies the end of list
			if (i == (counts - 1))
				mCounts[itemCount - 1] = offset;
		}
	}

	/**
	 * Count the number of sections and items
	 */
	private synchronized void updateTotalCount() {

		// View types of the linked adapter plus the header
		viewTypeCount = linkedAdapter.getViewTypeCount() + /* header */1;
		// Reset first because this runs again on every data change.
		mSectionCounts = 0;

		String currentSection = null;
		int count = linkedAdapter.getCount();

		// Calculate the number of Sections
		for (int i = 0; i < count; i++) {
			// Counts runs of consecutive equal tags, not distinct tags: A,B,A gives three
			// sections, and A appears twice in mSections.
			FeedMode item = linkedAdapter.getItem(i);
			if (!isTheSame(currentSection, item.getTag())) {
				mSectionCounts++;
				currentSection = item.getTag();
			}
		}

		// We create a Indexer for the sections (needed for the Pinned
		// header)
		fillSections();
		// The new indexer is built over the freshly filled arrays so header positions match the
		// current data.
		mIndexer = new MySectionIndexer(mSections, mCounts);

	}

	public synchronized int getCount() {

		// No header rows are inserted; headers are drawn inside the rows, so the count equals the
		// linked count.
		return linkedAdapter.getCount();
	}

	public synchronized String getSectionName(int position) {

		return null;
	}

	public synchronized Object getItem(int position) {

		int linkedItemPosition = getLinkedPosition(position);
		return linkedAdapter.getItem(linkedItemPosition);
	}

	public long getItemId(int position) {

		return linkedAdapter.getItemId(getLinkedPosition(position));
	}

	/**
	 * Identity mapping, since positions match one to one; every delegating method goes through
	 * here, so it is the single place to change if extra rows were ever inserted.
	 */
	protected Integer getLinkedPosition(int position) {

		return position;
	}

	public int getItemViewType(int position) {
		return linkedAdapter.getItemViewType(getLinkedPosition(position));
	}

	/**
	 * Needs a non-null view holding the babby_moment TextView; it sets that text and records the
	 * view for the section.
	 */
	private View getSectionView(View convertView, String section) {
		final View theView;

		theView = convertView;

		setSectionText(section, theView);

		// Replace
		replaceSectionViewsInMaps(section, theView);

		return theView;
	}

	protected void setSectionText(final String section, final View sectionView) {
		TextView twSection = (TextView) sectionView.findViewById(R.id.babby_moment);
		twSection.setText(section);
	}

	/**
	 * On section header clicks
	 */
	protected void sectionClicked(final String section) {

		// User clicked on the header!
	}

	/**
	 * Maps a section name to the view its header text was last written into.
	 */
	private final Map<String, View> currentViewSections = new HashMap<String, View>();

	/**
	 * Replace the items in the maps
	 */
	protected synchronized void replaceSectionViewsInMaps(final String section, View theView) {
		if (currentViewSections.containsKey(theView))
			currentViewSections.remove(theView);
		// put replaces any view stored earlier under the same section name.
		currentViewSections.put(section, theView);
	}

	/*
	 * Section management
	 */

	private final DataSetObserver dataSetObserver = new DataSetObserver() {
		// Both callbacks recount so the indexer and view type count always follow the linked
		// adapter's data.
		public void onChanged() {
			super.onChanged();
			updateTotalCount();
		}

		public void onInvalidated() {
			super.onInvalidated();
			updateTotalCount();
		}
	};

	private AdapterView.OnItemLongClickListener longClickListener;
	private AdapterView.OnItemClickListener linkedListener;

	public int getRealPosition(int pos) {
		return pos - 1;
	}

	/**
	 * @return the transparentSectionView
	 */
	public synchronized View getTransparentSectionView() {

		return transparentSectionView;
	}

	/**
	 * @return the longClickListener
	 */
	public AdapterView.OnItemLongClickListener getLongClickListener() {
		return longClickListener;
	}

	/**
	 * @param longClickListener
	 *            the longClickListener to set
	 */
	public void setLongClickListener(AdapterView.OnItemLongClickListener longClickListener) {
		this.longClickListener = longClickListener;
	}

	// Here we delegate the rest of methods
	public boolean areAllItemsEnabled() {

		return linkedAdapter.areAllItemsEnabled();
	}

	/**
	 * Value from the most recent recount.
	 */
	public int getViewTypeCount() {

		return viewTypeCount;
	}

	public boolean hasStableIds() {

		return linkedAdapter.hasStableIds();
	}

	public boolean isEmpty() {

		return linkedAdapter.isEmpty();
	}

	public boolean isEnabled(int position) {

		return linkedAdapter.isEnabled(getLinkedPosition(position));
	}

	/**
	 * Outside observers go straight to the linked adapter, so its notifyDataSetChanged both
	 * redraws the list and reaches dataSetObserver.
	 */
	public void registerDataSetObserver(DataSetObserver observer) {

		linkedAdapter.registerDataSetObserver(observer);
	}

	public void unregisterDataSetObserver(DataSetObserver observer) {

		linkedAdapter.unregisterDataSetObserver(observer);
	}

	/**
	 * @param listener
	 *            the linkedListener to set
	 */
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		this.linkedListener = listener;
	}

	@Override
	public void configurePinnedHeader(View header, int position, int alpha) {
		// The position is used as it is; the title is the indexer's section name at that index,
		// and the alpha argument is not used.
		int realPosition = position;
		int section = getSectionForPosition(realPosition);
		if (mIndexer != null) {
			String title = (String) mIndexer.getSections()[section];
			((TextView) header.findViewById(R.id.babby_moment)).setText(title);
		}
	}

	@Override
	public int getPinnedHeaderState(int position) {
		// If sections start at 0 and 2, position 1 returns PINNED_HEADER_PUSHED_UP so the next
		// title can push the header away.
		int realPosition = position;
		// A negative position or a missing indexer hides the header altogether.
		if (realPosition < 0)
			return PINNED_HEADER_GONE;
		if (mIndexer == null) {
			return PINNED_HEADER_GONE;
		}
		// The header should get pushed up if the top item shown
		// is the last item in a section for a particular letter.
		int section = getSectionForPosition(realPosition);

		int nextSectionPosition = getPositionForSection(section + 1);

		// -1 from getPositionForSection is treated as "no next section", so the last run keeps its
		// header visible to the end.
		if (nextSectionPosition != -1 && realPosition == nextSectionPosition - 1) {
			// pushed up
			return PINNED_HEADER_PUSHED_UP;
		}
		// visible
		return PINNED_HEADER_VISIBLE;
	}

	public Object[] getSections() {
		// Without an indexer a single empty title is returned so callers still get a non-empty
		// array.
		return mIndexer == null ? new String[] { "" } : mIndexer.getSections();
	}

	public int getPositionForSection(int section) {
		return mIndexer == null ? -1 : mIndexer.getPositionForSection(section);
	}

	public int getSectionForPosition(int position) {
		return mIndexer == null ? -1 : mIndexer.getSectionForPosition(position);
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	/**
	 * The header only follows scrolling when this adapter is set as the list's scroll listener and
	 * the list is a PinnedHeaderListView.
	 */
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (view instanceof PinnedHeaderListView) {
			((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
		}
	}

	/**
	 * Target of photo-grid taps: NineGridlayout is given this handler with the feed's url JSON.
	 * For CLICK_FEED_PHOTO_POSITION it opens GalleryActivity on the urls in msg.obj at the tapped
	 * index in arg1. Created with the no-argument Handler constructor, so it uses the Looper of
	 * the thread that builds the adapter.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			if (msg.what == Constant.CLICK_FEED_PHOTO_POSITION) {
				int position = msg.arg1;
				Intent i = GalleryActivity.getIntent(mContext, (String) msg.obj, position, false);
				mContext.startActivity(i);

			}

			super.handleMessage(msg);

		};
	};

	/**
	 * For the row at currentPosition, true shows the start icon and a tap asks to play; false
	 * shows the playing animation and a tap asks to stop.
	 */
	boolean isPlayVoice = true;

	/**
	 * -1 means no row is the current voice row; changed only through setCurrentPosition.
	 */
	int currentPosition = -1;

	/**
	 * One layout serves all three row kinds, and a recycled view may come from another kind, so
	 * every branch sets the visibility of each block it relies on.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.phlv_item_feed, null);
		}

		// Built for every row, although only the avatar download at position 0 uses the path.
		File destDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "yangla");
		String savePath = destDir.getAbsolutePath();

		// Reads the linked list directly by position, so this relies on getLinkedPosition being
		// the identity.
		final FeedMode currentItem = linkedAdapter.items.get(position);

		LinearLayout ll_babyinfo = (LinearLayout) convertView.findViewById(R.id.ll_babyinfo);
		LinearLayout ll_alert_send_feed = (LinearLayout) convertView.findViewById(R.id.ll_alert_send_feed);
		LinearLayout ll_baby_feed = (LinearLayout) convertView.findViewById(R.id.ll_baby_feed);
		RelativeLayout rl_bottom_line = (RelativeLayout) convertView.findViewById(R.id.rl_bottom_line);

		TextView tv_no_feed_alert = (TextView) convertView.findViewById(R.id.tv_no_feed_alert);

		if (currentItem != null) {
			TextView header = (TextView) convertView.findViewById(R.id.babby_moment);

			// set header text as the section tag
			if (header != null && currentItem.getTag() != null)
				header.setText(currentItem.getTag());

			// A header is shown only on the first row of a run; row 0 never shows one, and row 1
			// hides it when its tag is "0", the empty-feed marker.
			int section = getSectionForPosition(position);
			if (getPositionForSection(section) == position) {
				// only if this is the first item for the current section
				if (position == 0) {
					convertView.findViewById(R.id.ll_list_head).setVisibility(View.GONE);
					header.setVisibility(View.GONE);
				} else if (position == 1) {
					// Calls equals on the tag, so the row at position 1 must have a non-null tag.
					if (currentItem.getTag().equals("0")) {
						convertView.findViewById(R.id.ll_list_head).setVisibility(View.GONE);
						header.setVisibility(View.GONE);
					} else {
						convertView.findViewById(R.id.ll_list_head).setVisibility(View.VISIBLE);
						header.setVisibility(View.VISIBLE);
					}
				} else {
					convertView.findViewById(R.id.ll_list_head).setVisibility(View.VISIBLE);
					header.setVisibility(View.VISIBLE);
				}
			} else {
				convertView.findViewById(R.id.ll_list_head).setVisibility(View.GONE);
				header.setVisibility(View.GONE);
			}

			// Profile card: all feed blocks and the bottom line are hidden.
			if (position == 0) {
				rl_bottom_line.setVisibility(View.GONE);
				ll_babyinfo.setVisibility(View.VISIBLE);
				ll_alert_send_feed.setVisibility(View.GONE);
				ll_baby_feed.setVisibility(View.GONE);
				tv_no_feed_alert.setVisibility(View.GONE);
				ImageView iv_baby_head_icon = (ImageView) convertView.findViewById(R.id.iv_baby_head_icon);
				TextView tv_baby_name = (TextView) convertView.findViewById(R.id.tv_baby_name);
				TextView tv_baby_age = (TextView) convertView.findViewById(R.id.tv_baby_age);

				// Example: density 2 and a dimension of 60 give 120 px; with no avatar the
				// fallback image and its layout become 120 - 10*2 = 100 px square.
				int headiconWidth = (int) (density * mContext.getResources().getDimension(R.dimen.baby_head_icon));
				if (baby.getAvatar() != null && !baby.getAvatar().isEmpty()) {

					LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(headiconWidth, headiconWidth);
					iv_baby_head_icon.setLayoutParams(param);
					new DownloadImageAsynTask(mContext, baby.getAvatar(), savePath, iv_baby_head_icon, headiconWidth,
							true, false, false, null).execute();
				} else {
					LinearLayout.LayoutParams param = new LinearLayout.LayoutParams((int) (headiconWidth - 10 * density),
							(int) (headiconWidth - 10 * density));
					// The fallback bitmap comes from ImageReadAndZoom at the reduced size rather
					// than from a download.
					Bitmap bitmap = ImageReadAndZoom.getZoomPicture(mContext, (int) (headiconWidth - 10 * density));
					iv_baby_head_icon.setLayoutParams(param);
					iv_baby_head_icon.setImageBitmap(bitmap);
				}
				tv_baby_name.setText(baby.getName());
				tv_baby_age.setText(SystemFunction.getBabyAgeByBirthday(baby.getBirthday()));
				iv_baby_head_icon.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Message message = new Message();
						// Codes sent through mHandler are interpreted by whoever supplied it.
						// SHOW_BABY_INFO signals an avatar tap.
						message.what = Constant.SHOW_BABY_INFO;
						mHandler.sendMessage(message);
					}
				});
			} else if (position == 1 && currentItem.getTag().equals("0")) {
				// Empty-feed placeholder row: every feed block is hidden and only the prompt text
				// is shown.
				ll_babyinfo.setVisibility(View.GONE);
				ll_alert_send_feed.setVisibility(View.GONE);
				ll_baby_feed.setVisibility(View.GONE);
				rl_bottom_line.setVisibility(View.GONE);
				tv_no_feed_alert.setVisibility(View.VISIBLE);
				// Only the owner's own profile gets the tappable prompt that sends
				// GO_TO_MAIN_ACTIVITY. Other viewers get plain text.
				if (uid.equals(loginUserId)) {
					String text = "亲~宝贝这么可爱\nTA何不为TA保留下这些精彩瞬间\n点击去记录";
					tv_no_feed_alert.setText(text);
					tv_no_feed_alert.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Message msg = new Message();
							msg.what = Constant.GO_TO_MAIN_ACTIVITY;
							mHandler.sendMessage(msg);
						}
					});
				} else {
					String text = "哎呀！\nTA还没有发布任何宝贝成长的信息\n过几天再来看吧";
					tv_no_feed_alert.setText(text);
				}
			} else {
				// Feed row; the bottom separator is dropped on the list's last row.
				ll_babyinfo.setVisibility(View.GONE);
				ll_alert_send_feed.setVisibility(View.VISIBLE);
				tv_no_feed_alert.setVisibility(View.GONE);
				if (getCount() - 1 == position) {
					rl_bottom_line.setVisibility(View.GONE);
				} else {
					rl_bottom_line.setVisibility(View.VISIBLE);
				}
				// A tag equal to today's date in yyyy-MM-dd marks today's run; when that row has
				// no baby value it shows the send-feed prompt instead of feed content.
				SimpleDateFormat feedformat = new SimpleDateFormat("yyyy-MM-dd");
				if (currentItem.getTag().equals(feedformat.format(new Date(System.currentTimeMillis())))
						&& (currentItem.getBaby() == null || currentItem.getBaby().isEmpty())) {
					ll_babyinfo.setVisibility(View.GONE);
					ll_alert_send_feed.setVisibility(View.VISIBLE);
					ll_baby_feed.setVisibility(View.GONE);
				} else {
					ll_babyinfo.setVisibility(View.GONE);
					ll_alert_send_feed.setVisibility(View.GONE);
					ll_baby_feed.setVisibility(View.VISIBLE);
				}

				TextView tv_send_feed = (TextView) convertView.findViewById(R.id.btn_send_feed);

				// photo
				RelativeLayout rl_baby_feed_photo = (RelativeLayout) convertView.findViewById(R.id.rl_baby_photo);
				LinearLayout ll_baby_feed_voice = (LinearLayout) convertView.findViewById(R.id.ll_baby_voice);
				RelativeLayout rl_baby_feed_video = (RelativeLayout) convertView.findViewById(R.id.rl_baby_video);
				// Baby feed photo
				ImageView iv_baby_feed_photo_first = (ImageView) convertView
						.findViewById(R.id.iv_baby_feed_photo_first);
				// Baby feed photos
				NineGridlayout cgv_baby_photos = (NineGridlayout) convertView.findViewById(R.id.cgv_baby_photos);
				// video
				ImageView iv_video = (ImageView) convertView.findViewById(R.id.iv_video);
				ImageView iv_baby_play_video = (ImageView) convertView.findViewById(R.id.iv_baby_play_video);
				TextView tv_record_time = (TextView) convertView.findViewById(R.id.tv_record_time);
				ImageView iv_play_voice = (ImageView) convertView.findViewById(R.id.iv_play_voice);

				// urls stays null when there is no JSON; the photo, video and voice branches index
				// into it, so those feed types need non-null url JSON.
				List<String> urls = null;
				if (currentItem.getUrlsjson() != null) {
					Type type = new TypeToken<List<String>>() {
					}.getType();
					Gson gson = new Gson();
					urls = gson.fromJson(currentItem.getUrlsjson(), type);
				}

				// width is the screen width minus two small margins; height sets the size of a
				// single photo.
				int height = (int) mContext.getResources().getDimension(R.dimen.baby_fragment_photo_height);
				int width = (int) (screenWidth - 2 * mContext.getResources().getDimension(
						R.dimen.constants_margin_small));
				// A note hides every media block. A photo, video or voice feed shows its block and
				// reads urls parsed from getUrlsjson.
				if (currentItem.getType() == Constant.EVENT_NOTE) {
					rl_baby_feed_photo.setVisibility(View.GONE);
					ll_baby_feed_voice.setVisibility(View.GONE);
					rl_baby_feed_video.setVisibility(View.GONE);
				} else if (currentItem.getType() == Constant.EVENT_PHOTO) {
					rl_baby_feed_photo.setVisibility(View.VISIBLE);
					ll_baby_feed_voice.setVisibility(View.GONE);
					rl_baby_feed_video.setVisibility(View.GONE);

					// A single photo becomes a square of 1.5 × height, e.g. height 200 gives
					// 300×300, loaded from the URL with a thumbnail suffix appended.
					if (urls.size() == 1) {
						int tempHeight = (int) (height * 1.5);
						String imgPath = urls.get(0) + "?imageMogr2/thumbnail/2048x1536";
						iv_baby_feed_photo_first.setVisibility(View.VISIBLE);
						cgv_baby_photos.setVisibility(View.GONE);
						// Picasso center-crops into the square and shows a light gray placeholder
						// while loading.
						Picasso.with(mContext).load(imgPath).resize(tempHeight, tempHeight).centerCrop()
								.placeholder(new ColorDrawable(Color.parseColor("#f5f5f5")))
								.into(iv_baby_feed_photo_first);
					} else {
						iv_baby_feed_photo_first.setVisibility(View.GONE);
						cgv_baby_photos.setVisibility(View.VISIBLE);
						// width/3 is integer division. Example: width 1000 and mini margin 10 give
						// 333 - 10 = 323; photoHeight is then 323 for up to 3 photos, 333 for 4–6
						// and 343 for more than 6. An empty list also falls into the first case.
						int photoWidth = (int) (width / 3 - mContext.getResources().getDimension(
								R.dimen.constants_margin_mini));
						int photoHeight = 0;
						if (urls.size() <= 3) {
							photoHeight = photoWidth;
						} else if (urls.size() > 3 && urls.size() <= 6) {
							photoHeight = (int) (photoWidth + mContext.getResources().getDimension(
									R.dimen.constants_margin_mini));
						} else if (urls.size() > 6) {
							photoHeight = (int) (photoWidth + 2 * mContext.getResources().getDimension(
									R.dimen.constants_margin_mini));
						}
						// photoHeight is used as both cell width and height, so each cell is
						// square.
						List<Image> images = initImageList(urls, photoHeight);
						cgv_baby_photos.setImagesData(images);
						// Grid taps go to the internal handler with this feed's url JSON, not to
						// mHandler.
						cgv_baby_photos.setChildViewOnItemClickListener(handler, currentItem.getUrlsjson());
					}
				} else if (currentItem.getType() == Constant.EVENT_VIDEO) {
					rl_baby_feed_photo.setVisibility(View.GONE);
					ll_baby_feed_voice.setVisibility(View.GONE);
					rl_baby_feed_video.setVisibility(View.VISIBLE);
					// The video thumbnail is fetched asynchronously from the first url.
					new DownloadVideoAsynTask(mContext, urls.get(0), false, 0, iv_video).execute();
				} else if (currentItem.getType() == Constant.EVENT_VOICE) {
					rl_baby_feed_photo.setVisibility(View.GONE);
					ll_baby_feed_voice.setVisibility(View.VISIBLE);
					rl_baby_feed_video.setVisibility(View.GONE);
					// A stored duration is shown directly. Otherwise the clip is prepared
					// asynchronously to read its length, then released. 12500 ms shows as 12",
					// unless the row has since been reused for another feed (the tag).
					tv_record_time.setTag(currentItem);
					if (currentItem.getDuration() > 0) {
						tv_record_time.setText(currentItem.getDuration() + "\"");
					} else {
						// A new player is made on each bind without a stored duration; the
						// onPrepared callback releases it once the duration has been read.
						MediaPlayer mPlayer = new MediaPlayer();
						try {
							mPlayer.setDataSource(urls.get(0));
							mPlayer.prepareAsync();
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (SecurityException e) {
							e.printStackTrace();
						} catch (IllegalStateException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}

						mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
							@Override
							public void onPrepared(MediaPlayer mp) {
								if (tv_record_time.getTag() == currentItem) {
									tv_record_time.setText(mp.getDuration() / 1000 + "\"");
								}
								stopListener(mp);
							}
						});
					}
					// Only the current row can animate. Example: currentPosition 5 with
					// isPlayVoice false animates row 5, while every other row shows the start
					// icon.
					if (currentPosition == position) {
						if (isPlayVoice) {
							iv_play_voice.setBackgroundResource(R.drawable.ibtn_baby_start_voice);
						} else {
							iv_play_voice.setBackgroundResource(R.drawable.anim_play_voice);
							// The cast requires anim_play_voice to be an animation-list drawable.
							AnimationDrawable anim = (AnimationDrawable) iv_play_voice.getBackground();
							anim.start();
						}
					} else {
						iv_play_voice.setBackgroundResource(R.drawable.ibtn_baby_start_voice);
					}
				}

				TextView tv_baby_feed_photo_text = (TextView) convertView.findViewById(R.id.tv_baby_content);

				TextView tv_baby_feed_time = (TextView) convertView.findViewById(R.id.tv_baby_feed_time);

				LinearLayout ll_baby_feed_location = (LinearLayout) convertView.findViewById(R.id.ll_baby_feed_location);
				TextView tv_baby_location = (TextView) convertView.findViewById(R.id.tv_baby_location);

				// A null, empty or fixed placeholder location hides the block as INVISIBLE, which
				// keeps its space in the layout.
				if (currentItem.getLocation() != null && !currentItem.getLocation().isEmpty()
						&& !currentItem.getLocation().equals("不显示")) {
					ll_baby_feed_location.setVisibility(View.VISIBLE);
					tv_baby_location.setText(currentItem.getLocation());
				} else {
					ll_baby_feed_location.setVisibility(View.INVISIBLE);
				}

				// getBabyMoment wins when positive, otherwise getFeedCreated is used; both are
				// epoch milliseconds shown as HH:mm:ss in the device time zone.
				SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
				if (currentItem.getBabyMoment() <= 0) {
					tv_baby_feed_time.setText(format.format(new Date(currentItem.getFeedCreated())));
				} else {
					tv_baby_feed_time.setText(format.format(new Date(currentItem.getBabyMoment())));
				}

				// Tapping the text posts REFRESH_FEED_LIST with the whole item.
				if ((currentItem.getText() != null) && !(currentItem.getText()).equals("")) {
					tv_baby_feed_photo_text.setVisibility(View.VISIBLE);
					tv_baby_feed_photo_text.setText(currentItem.getText());
					tv_baby_feed_photo_text.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Message msg = new Message();
							msg.what = Constant.REFRESH_FEED_LIST;
							msg.obj = currentItem;
							mHandler.sendMessage(msg);
						}
					});

				} else {
					tv_baby_feed_photo_text.setVisibility(View.GONE);
				}

				TextView tv_feed_delete = (TextView) convertView.findViewById(R.id.tv_feed_delete);

				LinearLayout ll_feed_share = (LinearLayout) convertView.findViewById(R.id.ll_feed_share);

				LinearLayout ll_feed_comment = (LinearLayout) convertView.findViewById(R.id.ll_feed_comment);
				TextView tv_baby_feed_comment_count = (TextView) convertView
						.findViewById(R.id.tv_baby_feed_comment_count);

				LinearLayout ll_feed_up = (LinearLayout) convertView.findViewById(R.id.ll_feed_up);
				TextView tv_baby_feed_up_count = (TextView) convertView.findViewById(R.id.tv_baby_feed_up_count);
				ImageView iv_baby_feed_up = (ImageView) convertView.findViewById(R.id.iv_baby_feed_up);

				LinearLayout ll_feed_collect = (LinearLayout) convertView.findViewById(R.id.ll_feed_collect);
				ImageView iv_baby_feed_collect = (ImageView) convertView.findViewById(R.id.iv_baby_feed_collect);

				// Zero or negative counts show empty text rather than "0".
				if (currentItem.getCommentCount() > 0) {
					tv_baby_feed_comment_count.setText(String.valueOf(currentItem.getCommentCount()));
				} else {
					tv_baby_feed_comment_count.setText("");
				}
				if (currentItem.getUpCount() > 0) {
					tv_baby_feed_up_count.setText(String.valueOf(currentItem.getUpCount()));
				} else {
					tv_baby_feed_up_count.setText("");
				}

				// The owner gets delete and share; a visitor gets collect instead.
				if (loginUserId.equals(uid)) {
					tv_feed_delete.setVisibility(View.VISIBLE);
					ll_feed_collect.setVisibility(View.GONE);
					ll_feed_share.setVisibility(View.VISIBLE);
				} else {
					tv_feed_delete.setVisibility(View.GONE);
					ll_feed_collect.setVisibility(View.VISIBLE);
					ll_feed_share.setVisibility(View.GONE);
				}

				// Icons show the state at bind time; the tap handlers below read the item again,
				// so they act on its state at tap time.
				if (currentItem.isUp()) {
					iv_baby_feed_up.setBackgroundResource(R.drawable.iv_feed_up);
				} else {
					iv_baby_feed_up.setBackgroundResource(R.drawable.iv_feed_unup);
				}
				if (currentItem.isFav()) {
					iv_baby_feed_collect.setBackgroundResource(R.drawable.iv_collected);
				} else {
					iv_baby_feed_collect.setBackgroundResource(R.drawable.iv_collected_unpressed);
				}

				ll_feed_up.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						Message msg = new Message();

						// The toggle is chosen when tapped: CANCLE_UP_FEED if already upvoted,
						// UP_FEED if not. The whole item is sent so the receiver can update it.
						if (currentItem.isUp()) {
							msg.what = Constant.CANCLE_UP_FEED;
						} else {
							msg.what = Constant.UP_FEED;
						}

						msg.obj = currentItem;
						mHandler.sendMessage(msg);
					}
				});

				ll_feed_comment.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Message msg = new Message();
						msg.what = Constant.SEND_COMMENTS;
						msg.obj = currentItem;
						mHandler.sendMessage(msg);
					}
				});

				ll_feed_share.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Message msg = new Message();
						msg.what = Constant.SHARE;
						msg.obj = currentItem;
						mHandler.sendMessage(msg);
					}
				});

				// Only the feed id is sent for deletion, not the item.
				tv_feed_delete.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Message msg = new Message();
						msg.what = Constant.DELETE_FEED;
						msg.obj = currentItem.getId();
						mHandler.sendMessage(msg);
					}
				});

				// Video and single-photo taps send the raw url JSON string for the receiver to
				// parse.
				iv_baby_play_video.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Message msg = new Message();
						msg.what = Constant.SHOW_VIDEO;
						msg.obj = currentItem.getUrlsjson();
						mHandler.sendMessage(msg);
					}
				});
				iv_baby_feed_photo_first.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Message msg = new Message();
						msg.what = Constant.SHOW_PHOTO_LIST;
						msg.obj = currentItem.getUrlsjson();
						mHandler.sendMessage(msg);
					}
				});

				// position is the row's bind position captured by the listener, while
				// currentPosition and isPlayVoice are read when the tap happens.
				iv_play_voice.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Message msg = new Message();
						// PLAY_VOICE starts playback and carries the urls JSON. STOP_PLAY_VOICE is
						// sent only when this row is current and isPlayVoice is false, and it carries
						// no urls.
						if (currentPosition == position) {
							if (isPlayVoice) {
								msg.what = Constant.PLAY_VOICE;
								msg.arg1 = position;
								msg.obj = currentItem.getUrlsjson();
							} else {
								msg.what = Constant.STOP_PLAY_VOICE;
								msg.arg1 = position;
							}

						} else {
							msg.what = Constant.PLAY_VOICE;
							msg.arg1 = position;
							msg.obj = currentItem.getUrlsjson();
						}
						mHandler.sendMessage(msg);
					}
				});

				ll_feed_collect.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						Message msg = new Message();

						// CANCLE_FAV_FEED if already a favourite, FAV_FEED if not, read from the
						// item's state when tapped.
						if (currentItem.isFav()) {
							msg.what = Constant.CANCLE_FAV_FEED;
						} else {
							msg.what = Constant.FAV_FEED;
						}

						msg.obj = currentItem;
						mHandler.sendMessage(msg);
					}
				});

			}
		}

		return convertView;

	}

	/**
	 * Appends a center-crop suffix to each URL; newWidth serves as both width and height. An empty
	 * input gives an empty list.
	 */
	private List<Image> initImageList(List<String> imgObjects, int newWidth) {
		List<Image> list = new ArrayList<Image>();
		for (String url : imgObjects) {
			list.add(new Image(url + "?imageMogr2/gravity/Center/crop/500x500", newWidth, newWidth));
		}
		return list;
	}

	private void ListenerRecord(MediaPlayer mPlayer) {
		mPlayer.start();
	}

	/**
	 * Frees the player created for reading a voice clip's length.
	 */
	private void stopListener(MediaPlayer mPlayer) {
		mPlayer.release();
	}

	public boolean isContrast() {
		return isContrast;
	}

	/**
	 * The notify reaches the list and dataSetObserver alike, so the rows redraw and the sections
	 * are recounted.
	 */
	public void setContrast(boolean isContrast) {
		this.isContrast = isContrast;
		linkedAdapter.notifyDataSetChanged();
	}

	public BabyMode getBaby() {
		return baby;
	}

	/**
	 * No notify; the profile card changes only on the next redraw.
	 */
	public void setBaby(BabyMode baby) {
		this.baby = baby;
	}

	/**
	 * Recounts the sections and rebuilds the indexer, as the data-set observer does, then redraws.
	 */
	public void refreshList() {
		// notifyDataSetChanged also reaches dataSetObserver, so the count runs twice; the direct
		// call makes the indexer current before any redraw.
		updateTotalCount();
		linkedAdapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Forwards with the identity-mapped position and does nothing when no listener is set.
		if (this.linkedListener != null) {
			this.linkedListener.onItemClick(parent, view, getLinkedPosition(position), id);
		}
	}

	public boolean isPlayVoice() {
		return isPlayVoice;
	}

	public void setPlayVoice(boolean isPlayVoice) {
		// Notifies so each voice icon is rebound to the new state.
		this.isPlayVoice = isPlayVoice;
		linkedAdapter.notifyDataSetChanged();
	}

	public int getCurrentPosition() {
		return currentPosition;
	}

	public void setCurrentPosition(int currentPosition) {
		// Does not notify; the voice icons change only on the next redraw, for instance one
		// triggered by setPlayVoice.
		this.currentPosition = currentPosition;
	}

}
