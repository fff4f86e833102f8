/*
 * Builds each row of a feed list. It parses the post owner and the media URL list from JSON
 * strings, picks the media panel by feed type, and decides which action buttons show from the list
 * mode (form) and whether the logged-in user owns the post. Most taps are not handled here: each
 * listener wraps the row's FeedMode, id, URL JSON or position in a Message and posts it to the
 * Handler passed to the constructor. The owner area instead opens the profile directly, and
 * photo-grid taps go through this adapter's own handler to the gallery. Voice-button state lives
 * in currentPosition and isPlayVoice, which the host sets through the setters.
 */
package com.rallezo.perfectbaby.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallezo.perfectbaby.GalleryActivity;
import com.rallezo.perfectbaby.PersonalDetailActivity;
import com.rallezo.perfectbaby.R;
import com.rallezo.perfectbaby.function.DownloadImageAsynTask;
import com.rallezo.perfectbaby.function.DownloadVideoAsynTask;
import com.rallezo.perfectbaby.function.ImageReadAndZoom;
import com.rallezo.perfectbaby.function.SystemFunction;
import com.rallezo.perfectbaby.mode.FeedMode;
import com.rallezo.perfectbaby.mode.Image;
import com.rallezo.perfectbaby.mode.UserMode;
import com.rallezo.perfectbaby.utils.Constant;
import com.rallezo.perfectbaby.view.NineGridlayout;
import com.rallezo.perfectbaby.view.PopwindowMoreMenu;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MovementsAdapter extends BaseAdapter {
	Context mContext;
	/**
	 * The constructor stores the caller's list reference, so the host changes rows through that
	 * same list and then notifies the adapter.
	 */
	List<FeedMode> feeds;
	int screenWidth;
	float density;
	PopupWindow popWindow;
	LayoutInflater inflater;
	Handler mHandler;
	UserMode loginUser;
	/**
	 * Compared with form_movement and form_square; it drives button visibility and the arguments
	 * of the profile intent.
	 */
	int form;
	public static int form_movement=1;//宝宝动态
	public static int form_square=2;//动态广场
	/**
	 * When currentPosition matches a row, true shows the static icon and makes the next tap post
	 * PLAY_VOICE. False shows the animation and makes the next tap post STOP_PLAY_VOICE.
	 */
	boolean isPlayVoice=true;//语音是继续播放，还是停止播放   
	/**
	 * -1 matches no row because positions start at 0, so every voice row shows the static icon
	 * until the host sets a position.
	 */
	int currentPosition=-1;//正在播放语音的Item
	
	public MovementsAdapter(Context mContext,
			List<FeedMode> feeds, int screenWidth, float density,
			UserMode loginUser,int form,Handler mHandler) {
		this.mContext = mContext;
		this.feeds = feeds;
		this.mHandler=mHandler;
		this.screenWidth = screenWidth;
		this.density = density;
		this.loginUser = loginUser;
		this.form = form;
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		
		return feeds.size();
		
	}

	@Override
	public FeedMode getItem(int position) {
		return feeds.get(position);
		
	}

	@Override
	public long getItemId(int position) {
		
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Rows are recycled, so the code below resets visibility and content on views that may
		// still show an earlier feed.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.lv_item_movement,
					null);
		}
		LinearLayout ownerInfo = (LinearLayout) convertView.findViewById(R.id.ll_movement_userinfo);//用户信息
		final ImageView ownerHearicon = (ImageView) convertView
				.findViewById(R.id.iv_feed_owner_headicon);
		TextView ownerName = (TextView) convertView
				.findViewById(R.id.tv_feed_owner_name);

		RelativeLayout rlPhoto = (RelativeLayout) convertView.findViewById(R.id.pl_movement_photo);
		ImageView firstPhoto = (ImageView) convertView.findViewById(R.id.iv_movement_photo_first);
		NineGridlayout photos = (NineGridlayout) convertView.findViewById(R.id.cgv_photos);
		RelativeLayout rlVideo=(RelativeLayout) convertView.findViewById(R.id.rl_movement_video);
		LinearLayout llVoice=(LinearLayout) convertView.findViewById(R.id.ll_movement_voice);
		final TextView voiceTime=(TextView) convertView.findViewById(R.id.tv_movement_record_time);
		final ImageView playVoice=(ImageView) convertView.findViewById(R.id.iv_movement_play_voice);
		ImageView videoBitmap=(ImageView) convertView.findViewById(R.id.iv_movement_video);
		

		TextView content = (TextView) convertView
				.findViewById(R.id.tv_movement_content);
		TextView babymoment = (TextView) convertView
				.findViewById(R.id.tv_movement_time);
		
		LinearLayout llLocation=(LinearLayout) convertView.findViewById(R.id.ll_movement_location);
		TextView location = (TextView) convertView.findViewById(R.id.tv_movement_location);
		
		TextView delete = (TextView) convertView.findViewById(R.id.tv_movement_delete);//删除动态
		LinearLayout share = (LinearLayout) convertView.findViewById(R.id.ll_movement_share);//分享
		LinearLayout comment = (LinearLayout) convertView.findViewById(R.id.ll_movement_comment);//评论
		TextView commentCount=(TextView) convertView.findViewById(R.id.tv_movement_comment_count);
		LinearLayout up = (LinearLayout) convertView.findViewById(R.id.ll_movement_up);//点赞
		TextView upCount=(TextView) convertView.findViewById(R.id.tv_movement_up_count);
		LinearLayout collect=(LinearLayout) convertView.findViewById(R.id.ll_movement_collect);//收藏
		ImageView upStateIcon=(ImageView) convertView.findViewById(R.id.iv_movement_up);
		ImageView collectStateIcon=(ImageView) convertView.findViewById(R.id.iv_movement_collect);
		
		ImageView videoPlay=(ImageView) convertView.findViewById(R.id.iv_movement_play_video);
		
		final LinearLayout more = (LinearLayout) convertView
				.findViewById(R.id.ll_more);

		final FeedMode currentItem = feeds.get(position);//当前动态数据
		Gson gson = new Gson();
		// The owner is parsed again on every bind, and user.getId() is dereferenced below, so the
		// owner JSON must parse to a user with a non-null id.
		final UserMode user = gson.fromJson(currentItem.getUserJson(),
				UserMode.class);//当前动态主人数据
		Bitmap bitmap = null;
		int headiconWidth = (int) (mContext.getResources().getDimension(
				R.dimen.movement_headicon_width) * density);
		// Without an avatar URL, a circle icon is drawn locally from the gender; otherwise the
		// avatar is downloaded asynchronously into the same ImageView at headiconWidth.
		if (user.getAvatar() == null) {
			bitmap = ImageReadAndZoom.getCircleIcon(mContext, headiconWidth,
					user.getGender(),false);
			ownerHearicon.setImageBitmap(bitmap);
		} else {
			new DownloadImageAsynTask(mContext, user.getAvatar(),
					Constant.saveImagePath, ownerHearicon, headiconWidth, true,
					false,false,user.getId()).execute();
		}
		ownerName.setText(user.getNickname());

		// On the square, a public post shows the more menu, hides collect and share, and shows
		// delete only to its logged-in owner.
		if (form == form_square && currentItem.isIspublic()) {// 广场显示举报删除按钮
			more.setVisibility(View.VISIBLE);
			collect.setVisibility(View.GONE);
			share.setVisibility(View.GONE);

			if (loginUser != null && loginUser.isLogin()) {
				if (user.getId().equals(loginUser.getId()))
					delete.setVisibility(View.VISIBLE);
				else
					delete.setVisibility(View.GONE);
			} else
				delete.setVisibility(View.GONE);

		} else {
			more.setVisibility(View.GONE);
			// Unlike the square branch, this checks only for a non-null loginUser, not isLogin().
			// The owner gets delete and share; anyone else gets collect, with its icon reflecting
			// isFav().
			if (loginUser != null && user.getId().equals(loginUser.getId())) {
				delete.setVisibility(View.VISIBLE);
				collect.setVisibility(View.GONE);
				share.setVisibility(View.VISIBLE);

			} else {
				delete.setVisibility(View.GONE);
				collect.setVisibility(View.VISIBLE);
				share.setVisibility(View.GONE);
				if (currentItem.isFav())//收藏
					collectStateIcon
							.setBackgroundResource(R.drawable.iv_collected);
				else
					collectStateIcon
							.setBackgroundResource(R.drawable.ibtn_uncollect);
			}
		}
		List<String> urls = null;
		// urls stays null when there is no URL JSON, so the photo, video and voice branches need
		// it set.
		if (currentItem.getUrlsjson() != null) {
			Type type = new TypeToken<List<String>>(){}.getType();

			urls = gson.fromJson(currentItem.getUrlsjson(), type);
		}
		// Screen width minus a small margin on each side, e.g. 1080 - 2*16 = 1048 px.
		int width = (int) (screenWidth - mContext.getResources().getDimension(
				R.dimen.constants_margin_small) * 2);
		int height = (int) mContext.getResources().getDimension(
				R.dimen.baby_fragment_photo_height);
		
		if(currentItem.getType()==Constant.EVENT_NOTE){//文字
			rlPhoto.setVisibility(RelativeLayout.GONE);
			llVoice.setVisibility(LinearLayout.GONE);
			rlVideo.setVisibility(RelativeLayout.GONE);
		}else if(currentItem.getType()==Constant.EVENT_PHOTO){//相片
			rlPhoto.setVisibility(RelativeLayout.VISIBLE);
			llVoice.setVisibility(LinearLayout.GONE);
			rlVideo.setVisibility(RelativeLayout.GONE);
			// A single photo fills one ImageView as a square 1.5 times the photo height, e.g. 200
			// → 300x300 center-cropped, and the URL gets a query suffix asking for a scaled
			// thumbnail.
			if (urls.size() == 1) {
				int tempHeight=0;
				tempHeight = (int) (height * 1.5);
				String imgPath=urls.get(0)+"?imageMogr2/thumbnail/2048x1536";
				firstPhoto.setVisibility(View.VISIBLE);
				photos.setVisibility(View.GONE);
				Picasso.with(mContext).load(imgPath).resize(tempHeight, tempHeight)
						.centerCrop()
						.placeholder(new ColorDrawable(Color.parseColor("#f5f5f5"))).into(firstPhoto);
			} else {
				firstPhoto.setVisibility(View.GONE);
				photos.setVisibility(View.VISIBLE);
				
				// One third of the row width minus a mini margin, e.g. 1048/3 = 349 (integer
				// division), minus 4 gives 345.
				int photoWidth = (int) (width
						/ 3 - mContext.getResources()
						.getDimension(R.dimen.constants_margin_mini));
				int photoHeight = 0;
				// The size grows by one mini margin per extra row of three: 1–3 photos give 345,
				// 4–6 give 349, 7 or more give 353. An empty list falls into the first case.
				if (urls.size() <= 3) {
					photoHeight = photoWidth;
				} else if (urls.size() > 3 && urls.size() <= 6) {
					photoHeight = (int) (photoWidth + mContext.getResources().getDimension(R.dimen.constants_margin_mini));
				} else if (urls.size() > 6) {
					photoHeight = (int) (photoWidth + mContext.getResources().getDimension(R.dimen.constants_margin_mini) * 2);
				}
				List<Image> images = initImageList(urls, photoHeight);
				photos.setImagesData(images);
				// Grid taps go to this adapter's handler field with the URL JSON, not to mHandler.
				photos.setChildViewOnItemClickListener(handler,currentItem.getUrlsjson());
			}
			
		}else if(currentItem.getType()==Constant.EVENT_VIDEO){//视频
			rlPhoto.setVisibility(RelativeLayout.GONE);
			llVoice.setVisibility(LinearLayout.GONE);
			rlVideo.setVisibility(RelativeLayout.VISIBLE);
			
			// The thumbnail is taken from the first URL only.
			new DownloadVideoAsynTask(mContext, urls.get(0), false, 0, videoBitmap).execute();
			
		}else if(currentItem.getType()==Constant.EVENT_VOICE){//语音
			rlPhoto.setVisibility(RelativeLayout.GONE);
			llVoice.setVisibility(LinearLayout.VISIBLE);
			rlVideo.setVisibility(RelativeLayout.GONE);
			
			// The tag records which feed this row shows; the prepared callback below compares it
			// by reference.
			voiceTime.setTag(currentItem);
			if(currentItem.getDuration()>0){
				// The stored duration is shown as seconds with a trailing double quote, e.g. 12 →
				// 12".
				voiceTime.setText(currentItem.getDuration()+"\"");
			}else{//从网络上获取音频持续时间
				// With no stored duration, the audio is prepared only to read its length. For
				// example, 4500 ms shows as 4", unless the row now shows another feed. The player is
				// released once that is read.
				MediaPlayer player=new MediaPlayer();
				try {
					// A failed setDataSource or prepare is only printed; the listener is still
					// attached below.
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
				player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					
					@Override
					public void onPrepared(MediaPlayer mp) {
						if (voiceTime.getTag() == currentItem) {
							voiceTime.setText((mp.getDuration()/1000)+"\"");
						}
						mp.release();
					}
				});		
			}
			if(currentPosition==position){
				if(isPlayVoice){
					playVoice.setBackgroundResource(R.drawable.ibtn_baby_start_voice);//设置静态图
				}else{
					playVoice.setBackgroundResource(R.drawable.anim_play_voice);
					// getBackground returns the AnimationDrawable just set, so the cast and start
					// must come after setBackgroundResource.
					AnimationDrawable animation=(AnimationDrawable) playVoice.getBackground();
					animation.start();
				}
			}else{
				playVoice.setBackgroundResource(R.drawable.ibtn_baby_start_voice);//设置静态图
			}
		}
		
		// Null or empty text hides the view. Tapping the text posts REFRESH_FEED_LIST with the
		// whole feed.
		if (currentItem.getText() != null && !currentItem.getText().equals("")) {
			content.setVisibility(TextView.VISIBLE);
			content.setText(currentItem.getText());
			content.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {//刷新数据
					Message msg=new Message();
					msg.what=Constant.REFRESH_FEED_LIST;
					msg.obj=currentItem;
					mHandler.sendMessage(msg);
				}
			});
		} else {
			content.setVisibility(TextView.GONE);
		}
		
		// The literal "不显示" counts as no location. The row is hidden with INVISIBLE, not GONE, so
		// it keeps its space.
		if (currentItem.getLocation() != null && !currentItem.getLocation().isEmpty() && !currentItem.getLocation().equals("不显示")) {
			llLocation.setVisibility(LinearLayout.VISIBLE);
			location.setText(currentItem.getLocation());
		} else {
			llLocation.setVisibility(LinearLayout.INVISIBLE);
		}
		// 动态创建时间
		SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// feedCreated is epoch milliseconds. Both it and the current time are formatted with the
		// same pattern, and SystemFunction.getFeedCreatedTime turns the pair into the label.
		long createdTime = currentItem.getFeedCreated();
		
		String createTime = format1.format(new Date(createdTime));// 创建时间
		String nowTime = format1.format(new Date(System.currentTimeMillis()));// 当前时间

		String time = SystemFunction.getFeedCreatedTime(createTime, nowTime);

		babymoment.setText(time);
		// Logged in, a count of 0 shows as blank and the like icon follows isUp(). Logged out, the
		// comment count is blanked and the unliked icon is shown.
		if(loginUser != null && loginUser.isLogin()){
			if (currentItem.getCommentCount() > 0) // 评论总数
				commentCount.setText(String.valueOf(currentItem.getCommentCount()));
			else 
				commentCount.setText("");
			
			if (currentItem.getUpCount() > 0) // 点赞总数
				upCount.setText(String.valueOf(currentItem.getUpCount()));
			else 
				upCount.setText("");
			
			if (currentItem.isUp()) // 点赞状态
				upStateIcon.setBackgroundResource(R.drawable.iv_feed_up);
			else
				upStateIcon.setBackgroundResource(R.drawable.iv_feed_unup);
		}else{
			commentCount.setText(""); // 评论总数
			upStateIcon.setBackgroundResource(R.drawable.iv_feed_unup); // 点赞状态
		}
		
		//播放视频
		videoPlay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Message message=new Message();
				message.what=Constant.SHOW_VIDEO;
				// The raw URL JSON string is sent, not a parsed list.
				message.obj=currentItem.getUrlsjson();
				mHandler.sendMessage(message);
			}
		});
		//进入相册
		firstPhoto.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Message message=new Message();
				message.what=Constant.SHOW_PHOTO_LIST;
				// Only the single-photo view gets this listener; grid photos use the grid's own
				// listener set above.
				message.obj=currentItem.getUrlsjson();
				mHandler.sendMessage(message);
			}
		});
		//分享
		share.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Message message = new Message();
				message.what=Constant.SHARE;
				message.obj = currentItem;
				mHandler.sendMessage(message);
			}
		});
		//删除动态
		delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Message message = new Message();
				message.what=Constant.DELETE_FEED;
				// Only the feed id is sent, not the FeedMode.
				message.obj = currentItem.getId();
				mHandler.sendMessage(message);
			}
		});
		//评论
		comment.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Message message = new Message();
				message.what=Constant.SEND_COMMENTS;
				message.obj = currentItem;
				mHandler.sendMessage(message);
			}
		});
		
		//点赞
		up.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Message message = new Message();
				// Logged out, a tap posts UP_FEED, the same code as liking. The handler decides
				// what to do with it.
				if(loginUser!=null && loginUser.isLogin()){//用户已经登陆
					if(currentItem.isUp()){
						message.what=Constant.CANCLE_UP_FEED;//取消点赞
					}else{
						message.what=Constant.UP_FEED;
					}
				}else{//用户未登陆
					message.what=Constant.UP_FEED;
				}
				
				message.obj = currentItem;
				mHandler.sendMessage(message);
			}
		});
		
		//收藏
		collect.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Message message = new Message();
				// CANCLE_FAV_FEED when already favourited, otherwise FAV_FEED.
				if(currentItem.isFav())
					message.what=Constant.CANCLE_FAV_FEED;
				else
					message.what=Constant.FAV_FEED;
				
				message.obj = currentItem;
				mHandler.sendMessage(message);
				
			}
		});
		
		//进入个人详情
		ownerInfo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// From the baby movement list the profile opens with relation set and from=5.
				// Otherwise relation is false and from=7. Logged out, SHOW_ALERT_DIALOG is posted
				// instead.
				if(loginUser!=null && loginUser.isLogin()){
					boolean isRelatrion=false;
					int from=7;
					if(form==form_movement){
						isRelatrion=true;
						from=5;
					}
					Intent i=PersonalDetailActivity.getIntent(mContext, isRelatrion, user.getId(), from, null);
					mContext.startActivity(i);
				}else{//未登录，跳转登录
					Message message=new Message();
					message.what=Constant.SHOW_ALERT_DIALOG;
					mHandler.sendMessage(message);
				}
			}
		});
		//播放语音
		playVoice.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Message message=new Message();
				// Example: with currentPosition 3 and isPlayVoice false, tapping row 3 posts
				// STOP_PLAY_VOICE with arg1 3, while tapping row 5 posts PLAY_VOICE with arg1 5.
				// The URL JSON travels only with PLAY_VOICE. arg1 gives the host the position to
				// pass to setCurrentPosition.
				if(currentPosition==position){
					if(isPlayVoice){
						message.what=Constant.PLAY_VOICE;//播放
						message.arg1=position;
						message.obj = currentItem.getUrlsjson();
					}else{
						message.what=Constant.STOP_PLAY_VOICE;//停止
						message.arg1=position;
					}
				}else{
					message.what=Constant.PLAY_VOICE;//播放
					message.arg1=position;
					message.obj = currentItem.getUrlsjson();
				}
				
				mHandler.sendMessage(message);
			}
		});
		
		more.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				showPopWindow(more,currentItem,position);
			}
		});

		return convertView;
	}

	/**
	 * Opens the more menu above the anchor. The menu gets the feed, position, mHandler and
	 * loginUser, and popWindow keeps only the latest popup.
	 */
	protected void showPopWindow(LinearLayout view,  FeedMode feed,int position) {
		final PopwindowMoreMenu popWindowMenu = new PopwindowMoreMenu(mContext,feed, position,mHandler,loginUser);

		popWindow = new PopupWindow(popWindowMenu,
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popWindow.setBackgroundDrawable(mContext.getResources().getDrawable(
				R.color.transparent));

		popWindowMenu.setPopupWindow(popWindow);

		popWindow.setFocusable(true);

		int i=mContext.getResources().getDimensionPixelSize(R.dimen.more_menu_height);
		// showAsDropDown places the popup below the anchor, so shifting it up by menu height plus
		// anchor height minus 1 puts it above. E.g. 120 + 48 - 1 = 167, so its bottom overlaps the
		// anchor's top by one pixel.
		int y = i+view.getHeight() - 1;
		
		popWindow.showAsDropDown(view, 0 ,-y);
		popWindow.update();
		popWindow.setOutsideTouchable(true);
	}

	/**
	 * Each URL gets a query suffix asking for a centered 500x500 crop, and each Image gets the
	 * given size as both width and height.
	 */
	private List<Image> initImageList(List<String> urls, int height) {
		List<Image> images = new ArrayList<Image>();
		for (String url : urls) {
			
			images.add(new Image(url+"?imageMogr2/gravity/Center/crop/500x500", height, height));
		}
		return images;
	}
	
	/**
	 * Created when the adapter is built, so it runs on the constructing thread's Looper. Only
	 * CLICK_FEED_PHOTO_POSITION is handled: arg1 is the tapped index and obj the URL JSON, which
	 * open GalleryActivity at that photo.
	 */
	Handler handler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			if(msg.what==Constant.CLICK_FEED_PHOTO_POSITION){//动态图片浏览，跳到图片浏览界面

				int position=msg.arg1;
				String urlsJson=(String) msg.obj;
				
				Intent i=GalleryActivity.getIntent(mContext, urlsJson, position, false);
				mContext.startActivity(i);
				
			}
			super.handleMessage(msg);
		}};

		public boolean isPlayVoice() {
			return isPlayVoice;
		}

		/**
		 * Redraws the list so every visible voice row picks the icon for the new state.
		 */
		public void setPlayVoice(boolean isPlayVoice) {
			this.isPlayVoice = isPlayVoice;
			this.notifyDataSetChanged();
		}

		public int getCurrentPosition() {
			return currentPosition;
		}

		/**
		 * Does not redraw; the change shows on the next notify, so set the position before calling
		 * setPlayVoice.
		 */
		public void setCurrentPosition(int currentPosition) {
			this.currentPosition = currentPosition;
		}
		
}
