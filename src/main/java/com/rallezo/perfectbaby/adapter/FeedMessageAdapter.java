/*
 * Renders the user's feed notifications: each FeedMessageMode row shows who acted, whether they
 * commented or liked, which feed it concerns and how long ago. The message's user, feed and
 * comment are stored as JSON strings and parsed with Gson on every bind. The feed's first URL
 * picks the preview by file extension: image and video thumbnails are fetched by background tasks,
 * audio shows an icon, and a feed without URLs shows its text. The time label comes from
 * SystemFunction.getFeedTime, given the creation time and the current clock.
 */
package com.rallezo.perfectbaby.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallezo.perfectbaby.R;
import com.rallezo.perfectbaby.function.DownloadImageAsynTask;
import com.rallezo.perfectbaby.function.DownloadVideoAsynTask;
import com.rallezo.perfectbaby.function.ImageReadAndZoom;
import com.rallezo.perfectbaby.function.SystemFunction;
import com.rallezo.perfectbaby.mode.CommentMode;
import com.rallezo.perfectbaby.mode.FeedMessageMode;
import com.rallezo.perfectbaby.mode.FeedMode;
import com.rallezo.perfectbaby.mode.UserMode;
import com.rallezo.perfectbaby.utils.Constant;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.List;

public class FeedMessageAdapter extends BaseAdapter{

	Context mContext ;
	List<FeedMessageMode> messageList ;
	LayoutInflater inflater ;
	float density ;
	public FeedMessageAdapter(Context context,List<FeedMessageMode> messageList,float density){
		super();
		this.mContext = context ;
		this.messageList = messageList ;
		this.density = density ;
		this.inflater = LayoutInflater.from(this.mContext);
	}
	
	@Override
	public int getCount() {
		return messageList == null ? 0 : messageList.size() ;
	}

	@Override
	public FeedMessageMode getItem(int position) {
		return messageList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		System.out.println("feed message item position>>>>>>>>>>>>>>>>>"+position);
		if(null == convertView){
			convertView = inflater.inflate(R.layout.lv_feed_message_item, null);
		}
		
		ImageView headicon = (ImageView)convertView.findViewById(R.id.iv_head_icon);
		TextView userName = (TextView)convertView.findViewById(R.id.tv_message_user_name);
		TextView time = (TextView)convertView.findViewById(R.id.tv_message_time);
		ImageView up = (ImageView)convertView.findViewById(R.id.iv_feed_message_up);
		TextView tv_feed_message_content = (TextView)convertView.findViewById(R.id.tv_feed_message_content);
		ImageView urlImage = (ImageView)convertView.findViewById(R.id.iv_photo_message);
		TextView feedText  = (TextView)convertView.findViewById(R.id.tv_feed_content);
		ImageView iv_voice = (ImageView)convertView.findViewById(R.id.iv_voice);
		Gson gson = new Gson();
		FeedMessageMode mode = messageList.get(position);
		// The type string picks the row kind: "comments" shows the comment text and hides the like
		// icon, "feedup" shows the like icon and hides the text. getType must not return null,
		// because equals is called on it.
		if(mode.getType().equals("comments")){
			up.setVisibility(View.GONE);
			tv_feed_message_content.setVisibility(View.VISIBLE);
			// A missing or empty comment JSON means the comment is gone, and the row says so;
			// otherwise the parsed content is shown after the prefix 回复了你: ("replied to you:").
			if(null != mode.getCommentjson() && !mode.getCommentjson().equals("")){
			System.out.println(">>>>>>>>>>>>>>>>>>>position commentjson"+mode.getCommentjson());
			String commentjson = mode.getCommentjson();
			CommentMode comment=gson.fromJson(commentjson,
					CommentMode.class);
			if(null != comment.getContent() && !comment.getContent().isEmpty()){
				tv_feed_message_content.setText("回复了你:"+comment.getContent());
			}
			}else{
				tv_feed_message_content.setText("该评论已被删除");
			}
		}else if(mode.getType().equals("feedup")){
			up.setVisibility(View.VISIBLE);
			tv_feed_message_content.setVisibility(View.GONE);
		}
		
		// One size, the personal_detail_child_width dimension times density, is used for the
		// avatar and for the feed preview thumbnails.
		int headiconWidth  = (int)(mContext.getResources().getDimension(R.dimen.personal_detail_child_width) * density); 
		String userJson = mode.getUserJson();
		UserMode user = gson.fromJson(userJson,
				UserMode.class);
		// Without an avatar URL, a round icon generated from the user's gender is shown at once;
		// otherwise the avatar is downloaded into headicon in the background.
		if(user.getAvatar() == null){
			Bitmap bitmap = ImageReadAndZoom.getCircleIcon(mContext,headiconWidth,user.getGender(),false);
			headicon.setImageBitmap(bitmap);
		}else{
			DownloadImageAsynTask imageTask = new DownloadImageAsynTask(mContext,
					user.getAvatar(),
					Constant.saveImagePath,
					headicon,
					headiconWidth,
					false);
			imageTask.execute();
		}
		
		userName.setText(user.getNickname());
		String feedJson = mode.getFeedJson();
		FeedMode feed = gson.fromJson(feedJson,
				FeedMode.class);
		// A feed JSON that parses to null, as Gson gives for null input, is treated as a deleted
		// feed, and a notice is shown in the text view.
		if(feed == null){
			urlImage.setVisibility(View.GONE);
			feedText.setVisibility(View.VISIBLE);
			iv_voice.setVisibility(View.GONE);
			feedText.setText("该动态已被删除");
		}else if(feed != null){
			
			if(null != feed.getUrls() && feed.getUrls().size() > 0){
				String urls = feed.getUrls().get(0);
				// Matching is by substring anywhere in the URL, with the lower- and upper-case
				// spellings listed separately, so "a.jpg?x=1" counts as an image.
				if(urls.indexOf(".jpg") > -1 || urls.indexOf(".jpeg") > -1 || urls.indexOf(".png") > -1 ||
						urls.indexOf(".JPG") > -1 || urls.indexOf(".JPEG") > -1 || urls.indexOf(".PNG") > -1){
					DownloadImageAsynTask imageTask = new DownloadImageAsynTask(mContext,
							urls,
							Constant.saveImagePath,
							urlImage,
							headiconWidth,
							false,
							false,
							true,
							null);
					imageTask.execute();
					urlImage.setVisibility(View.VISIBLE);
					feedText.setVisibility(View.GONE);
					iv_voice.setVisibility(View.GONE);
				}else if(urls.indexOf(".mp4") > -1){
					// Video URLs get a thumbnail through DownloadVideoAsynTask, shown in the same
					// image view used for photos.
					DownloadVideoAsynTask videoTask = new DownloadVideoAsynTask(mContext,
							urls,true,
							headiconWidth,
							urlImage);
					videoTask.execute();
					urlImage.setVisibility(View.VISIBLE);
					feedText.setVisibility(View.GONE);
					iv_voice.setVisibility(View.GONE);
				}else if(urls.indexOf(".aac") > -1){//声音
					// Audio only shows the voice icon; nothing is downloaded.
					feedText.setVisibility(View.GONE);
					urlImage.setVisibility(View.GONE);
					iv_voice.setVisibility(View.VISIBLE);
				}
			}else{
				// A feed with no URLs is text only.
				urlImage.setVisibility(View.GONE);
				feedText.setVisibility(View.VISIBLE);
				iv_voice.setVisibility(View.GONE);
				feedText.setText(feed.getText());
			}
		}
		SimpleDateFormat sim = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// The relative time is worked out from the creation time against the clock at bind time,
		// so it stays the same until the row is bound again.
		time.setText(SystemFunction.getFeedTime(mode.getCreatedTime(), System.currentTimeMillis()));
		return convertView;
	}

}
