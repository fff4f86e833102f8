/*
 * Shows a grid of chosen photo paths where the final entry acts as the add-photo cell. Each photo
 * is loaded from its file by Picasso, and if that load fails a showBitmapImageAsynTask draws it
 * instead. Position 8 is special: when it is the last entry it shows the add icon only if its path
 * is empty, and its photo otherwise.
 */
package com.rallezo.perfectbaby.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.rallezo.perfectbaby.R;
import com.rallezo.perfectbaby.function.showBitmapImageAsynTask;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

public class SendPhotoAdapter extends BaseAdapter {
	List<String> urls;
	LayoutInflater inflater;
	Context mContext;
	float density;

	public SendPhotoAdapter(Context context, List<String> urls, float density) {
		mContext = context;
		this.urls = urls;
		inflater = LayoutInflater.from(mContext);
		this.density = density;
	}

	@Override
	public int getCount() {
		return urls == null ? 0 : urls.size();
	}

	@Override
	public String getItem(int position) {
		return urls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.cgv_item_choice_photo, null);
		}

		final ImageView photo = (ImageView) convertView
				.findViewById(R.id.iv_send_feed_choice_photo);
		// Final because the error callbacks below reuse it for the fallback task.
		final int width = (int) (mContext.getResources().getDimension(
				R.dimen.grallery_photo_width_height) * density);
		// Example: four urls give photos at positions 0–2 and the add icon at 3. Nine urls put
		// position 8 last, so an empty string there shows the add icon and a path shows the photo.
		if (position == urls.size() - 1 && position != 8) {
			Picasso.with(mContext).load(R.drawable.iv_add_photo)
					.resize(width, width).into(photo);
		} else if (position == urls.size() - 1 && position == 8) {
			if (urls.get(position).isEmpty()) {
				Picasso.with(mContext).load(R.drawable.iv_add_photo)
						.resize(width, width).into(photo);
			} else {
				Picasso.with(mContext).load(new File(urls.get(position))).resize(width, width)
				.centerCrop()
				.placeholder(new ColorDrawable(Color.parseColor("#f5f5f5"))).into(photo, new Callback() {
					
					@Override
					public void onSuccess() {
						
					}
					
					@Override
					public void onError() {
						// The path is tagged on the view before the fallback task starts;
						// onSuccess needs nothing because Picasso has already filled the view.
						photo.setTag(urls.get(position));
						showBitmapImageAsynTask task = new showBitmapImageAsynTask(
								mContext, urls.get(position), photo, width);
						task.execute();
					}
				});
			}
		} else if (position < urls.size() - 1) {
			// Every non-last position is treated as a real photo path.
			Picasso.with(mContext).load(new File(urls.get(position))).resize(width, width)
			.centerCrop()
			.placeholder(new ColorDrawable(Color.parseColor("#f5f5f5"))).into(photo, new Callback() {
				
				@Override
				public void onSuccess() {
					
				}
				
				@Override
				public void onError() {
					photo.setTag(urls.get(position));
					showBitmapImageAsynTask task = new showBitmapImageAsynTask(
							mContext, urls.get(position), photo, width);
					task.execute();
				}
			});
		}

		return convertView;
	}

}
