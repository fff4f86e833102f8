/*
 * Binds `CommentMode` entries into feed comment rows, each showing the commenter's avatar and
 * nickname and the comment text. For a reply, the text is prefixed with the replied-to user's
 * nickname. The commenter comes from stored user JSON when present, otherwise from the mode's user
 * object. A missing reply-to name is looked up through `CommentModeDB_` and written back, so later
 * binds skip the lookup. Tapping an avatar posts that commenter to the caller's `Handler`.
 */
package com.rallezo.perfectbaby.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallezo.perfectbaby.R;
import com.rallezo.perfectbaby.db.CommentModeDB_;
import com.rallezo.perfectbaby.function.DownloadImageAsynTask;
import com.rallezo.perfectbaby.function.ImageReadAndZoom;
import com.rallezo.perfectbaby.mode.CommentMode;
import com.rallezo.perfectbaby.mode.UserMode;
import com.rallezo.perfectbaby.utils.Constant;
import com.google.gson.Gson;

import java.util.List;

public class CommentListAdapter extends BaseAdapter{
	Context mContext;
	List<CommentMode> comments;
	LayoutInflater inflater;
	/**
	 * Multiplied into the avatar dimension in `getView` to get the pixel size passed to the image
	 * loaders.
	 */
	float density;
	Handler mHandler;
	CommentModeDB_ comentDB;
	public CommentListAdapter(Context mContext,List<CommentMode> comments,float density,Handler mHandler){
		this.mContext = mContext;
		this.comments = comments;
		this.density = density;
		inflater = LayoutInflater.from(mContext);
		this.mHandler = mHandler;
		comentDB = CommentModeDB_.getInstance_(mContext);
	}
	@Override
	public int getCount() {
		// A null list is treated as empty, but `getItem` and `getView` still index it directly.
		return comments==null?0:comments.size();
	}

	@Override
	public CommentMode getItem(int position) {
		return comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			convertView = inflater.inflate(R.layout.lv_feed_comment_item, null);
		}
		// The resource dimension is scaled by `density`. For example, 40 with density 2.0 gives an
		// 80-pixel avatar.
		int headiconwidth = (int)(mContext.getResources().getDimension(R.dimen.personal_detail_child_width)*density);
		ImageView commentHeadicon = (ImageView)convertView.findViewById(R.id.iv_comment_head_icon);
		TextView commentUserName = (TextView)convertView.findViewById(R.id.tv_comment_user_name);
		TextView commentContent = (TextView)convertView.findViewById(R.id.tv_comment_content);
		CommentMode mode = comments.get(position);
		// Final so the click listener below can capture it. It stays null when neither the JSON
		// nor the mode yields a user.
		final UserMode user;
		Gson gson = new Gson();
		// Non-empty JSON takes precedence over `getUser()`.
		if(mode.getUserJson()==null||mode.getUserJson().equals("")){
			user = mode.getUser();
		}else{
			String userJson = mode.getUserJson();
			user = gson.fromJson(userJson, UserMode.class);
		}
		if(user!=null){
			commentUserName.setText(user.getNickname());
			if(user.getAvatar()!=null&&!user.getAvatar().isEmpty()){//网络加载方式
				// The tag records which avatar source this recycled view was last bound to: the
				// URL here, or the user id in the local branch.
				commentHeadicon.setTag(user.getAvatar());
				new DownloadImageAsynTask(mContext, user.getAvatar(), Constant.saveImagePath, commentHeadicon, headiconwidth, true,true,false,user.getId()).execute();
			}else{//本地加载
				commentHeadicon.setTag(user.getId());
				// With no avatar URL, a circular icon is generated from the user's gender at the
				// same width.
				Bitmap bitmap = ImageReadAndZoom.getCircleIcon(mContext, headiconwidth, user.getGender(), false);
				commentHeadicon.setImageBitmap(bitmap);
			}
		}else{//加载 默认图像
			Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_delete_user);
			commentHeadicon.setImageBitmap(bitmap);
		}
		
		// A null or empty `toComment` means a plain comment, and only replies show a target name.
		if(mode.getToComment()==null||mode.getToComment().isEmpty()){//直接加载评论内容
			commentContent.setText("评论了:"+mode.getContent());
		}else{//需要加载回复人姓名
			String toName;
			if(mode.getToname()!=null){//有姓名直接加载
				toName = mode.getToname();
			}else{//否则查姓名
				// Writing the name into the mode and the database lets later binds take the first
				// branch. If nothing is found, no name is shown.
				String userjson = comentDB.getToCommentUserName(mode.getToComment());
				if(userjson!=null&&!userjson.isEmpty()){
					UserMode usertemp = gson.fromJson(userjson, UserMode.class);
					mode.setToname(usertemp.getNickname());
				}
				comentDB.insertOrUpdata(mode);
				toName = mode.getToname();
			}
			commentContent.setText("回复 "+(toName == null ? "" : toName)+":"+mode.getContent());
		}
		// A new listener is set on every bind, so a recycled view posts the current row's user
		// rather than an earlier one. When `user` is null, the message carries null.
		commentHeadicon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Message msg = new Message();
				msg.what=Constant.GET_OTHER_USER_INFO;
				msg.obj=user;
				mHandler.sendMessage(msg);
			}
		});
		
		return convertView;
	}

}
