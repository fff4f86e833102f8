/*
 * Lists friend requests, each row showing the request text, an avatar and a state label. Accepted
 * requests show a plain, non-clickable label. Pending ones show an accept button that posts
 * CONFIRM_ADD_FRIEND to the handler with the RequestMessage as obj. The avatar is fetched by
 * DownloadImageAsynTask when the request has a non-empty avatar value, otherwise a generated round
 * icon is used. setMessageList swaps in a new list and redraws.
 */
package com.rallezo.perfectbaby.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallezo.perfectbaby.R;
import com.rallezo.perfectbaby.function.DownloadImageAsynTask;
import com.rallezo.perfectbaby.function.ImageReadAndZoom;
import com.rallezo.perfectbaby.mode.RequestMessage;
import com.rallezo.perfectbaby.utils.Constant;

import java.io.File;
import java.util.List;

public class RequestFriendsMessageAdapter extends BaseAdapter {
	List<RequestMessage> messageList;
	LayoutInflater inflater;
	Context mContext;
	float density;
	Handler mHandler;

	public RequestFriendsMessageAdapter(Context mContxet,
			List<RequestMessage> messageList, float density, Handler mHandler) {
		mContext = mContxet;
		this.messageList = messageList;
		inflater = LayoutInflater.from(mContxet);
		this.density = density;
		this.mHandler = mHandler;
	}

	@Override
	public int getCount() {
		return messageList == null ? 0 : messageList.size();
	}

	@Override
	public RequestMessage getItem(int position) {
		return messageList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.lv_request_friend_item, null);
		}

		ImageView headicon = (ImageView) convertView
				.findViewById(R.id.iv_request_headicon);
		TextView content = (TextView) convertView
				.findViewById(R.id.tv_request_content);
		TextView messageState = (TextView) convertView
				.findViewById(R.id.tv_confirm_request);
		final RequestMessage mode = messageList.get(position);
		// The accepted branch styles the label as transparent-backed text so it no longer looks
		// like a button.
		if (mode.isAccept() == true) {
			messageState.setText("已添加");
			messageState.setTextColor(mContext.getResources().getColor(
					R.color.baby_text_color));
			messageState.setBackgroundResource(R.color.transparent);
			messageState.setClickable(false);
		} else {
			messageState.setText("接受");
			messageState.setTextColor(mContext.getResources().getColor(
					R.color.white));
			messageState.setBackgroundResource(R.drawable.btn_blue_unpressed_state);
			messageState.setClickable(true);
			// Set anew on each pending bind so the click carries the RequestMessage of the row now
			// shown, not one from a recycled view.
			messageState.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Message msg = new Message();
					msg.what = Constant.CONFIRM_ADD_FRIEND;
					msg.obj = mode;
					mHandler.sendMessage(msg);
				}
			});
		}
		content.setText(mode.getContent());
		// Avatar edge in pixels is the dimension resource times density, passed to both the
		// download task and the placeholder icon.
		int headiconwidth = (int) (mContext.getResources().getDimension(
				R.dimen.friend_headicon_width) * density);
		// A null or empty avatar value skips the download and goes to the generated placeholder.
		if (mode.getAvatar() != null && mode.getAvatar().isEmpty() == false) {
			File savePath1 = Environment
					.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
			File savePath = new File(savePath1, "yangla");
			// A fresh task is created and executed on every bind of a row with an avatar,
			// targeting this row's headicon and saving under a "yangla" folder in the public
			// pictures directory.
			DownloadImageAsynTask downloadTask = new DownloadImageAsynTask(
					mContext, mode.getAvatar(), savePath.getAbsolutePath(),
					headicon, headiconwidth, true, false, false,
					mode.getRequestUserID());

			downloadTask.execute();
		} else {
			// Builds a round bitmap of the avatar size, with the remaining arguments passed
			// unchanged.
			Bitmap bitmap = ImageReadAndZoom.getCircleIcon(mContext,
					headiconwidth, 0, false);
			headicon.setImageBitmap(bitmap);
		}

		return convertView;
	}

	/**
	 * Keeps the given list reference rather than a copy; a null list gives zero rows because
	 * getCount checks for null.
	 */
	public void setMessageList(List<RequestMessage> newMessageList) {
		messageList = newMessageList;
		notifyDataSetChanged();
	}

}
