/*
 * Shows local photo files as a grid of square Picasso-loaded thumbnails, each with a choice marker
 * whose image and a grey tint follow the item's choice flag. A tap on the marker changes that flag
 * directly on the shared list entry and then reports to the handler. The adapter itself never
 * calls notifyDataSetChanged, so the new marker state appears only when getView runs again for
 * that cell.
 */
package com.rallezo.perfectbaby.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.rallezo.perfectbaby.R;
import com.rallezo.perfectbaby.mode.PhoneGralleryMode;
import com.rallezo.perfectbaby.utils.Constant;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

/**
 * Grid of gallery photos with a choice marker per item. A tap on the marker always sends
 * CHOICE_PICTURE to mHandler, with the position in arg1 and the whole list in obj.
 */
public class PhoneGralleryGridAdapter extends BaseAdapter {
	Context mContext;
	List<PhoneGralleryMode> modes;
	float density;
	LayoutInflater inflater;
	Handler mHandler;
	/**
	 * Set only in the constructor; while it is in 0..9 a tap toggles the flag, and outside that
	 * range a tap can only clear it.
	 */
	int choiceNum;



	public PhoneGralleryGridAdapter(Context context,
			List<PhoneGralleryMode> modes, float density, int choiceNum,Handler mHandler) {
		mContext = context;
		this.modes = modes;
		this.density = density;
		this.mHandler = mHandler;
		this.choiceNum = choiceNum;
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return modes == null ? 0 : modes.size();
	}

	@Override
	public PhoneGralleryMode getItem(int position) {
		return modes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			// Views are reused through convertView, so everything below must reset every piece of
			// per-item state.
			convertView = inflater.inflate(R.layout.gv_item_grallery, null);
		}
		Log.e("choiceNum", ">>>>>>>>>>>>choiceNum>>>>>>>>>>>>>>>>>>>>>"+choiceNum);
		ImageView choice = (ImageView) convertView
				.findViewById(R.id.cb_choiceitem);
		final ImageView photoItem = (ImageView) convertView
				.findViewById(R.id.iv_photo);
		// Thumbnail edge in pixels is the dimension resource times density, for example 100 × 2.0
		// gives a 200×200 resize with centre crop.
		int width = (int) (mContext.getResources().getDimension(
				R.dimen.grallery_photo_width_height) * density);
		final PhoneGralleryMode mode = modes.get(position);
		// Records which file this possibly recycled view now shows.
		photoItem.setTag(mode.getPath());
		Picasso.with(mContext).load(new File(mode.getPath())).resize(width, width)
				.centerCrop()
				.placeholder(new ColorDrawable(Color.parseColor("#f5f5f5"))).into(photoItem);

		// Both branches are needed because a recycled view may still carry the tint or marker of a
		// previous item.
		if (mode.isChoice()) {
			choice.setBackgroundResource(R.drawable.iv_photo_choiced);
			photoItem.setDrawingCacheEnabled(true);
			photoItem.buildDrawingCache();
			photoItem.setColorFilter(Color.GRAY,PorterDuff.Mode.MULTIPLY);
		} else {
			choice.setBackgroundResource(R.drawable.iv_photo_unchoice);
			photoItem.clearColorFilter();
		}
		// A new listener is attached on each bind, capturing this position and mode, so a recycled
		// view reports the item it currently shows.
		choice.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Message msg = new Message();
				msg.what = Constant.CHOICE_PICTURE;
				msg.arg1 = position;
				// Example: choiceNum 3 flips the flag either way, while choiceNum 10 or -1 forces
				// it to false, so no new picture can be chosen.
				if (choiceNum >= 0 && choiceNum <= 9) {
					if (mode.isChoice()) {
						mode.setChoice(false);
					} else {
						mode.setChoice(true);
					}
				} else {
					mode.setChoice(false);
				}
				// obj is the adapter's own list object, so the receiver sees the flag just
				// changed.
				msg.obj = modes;
				mHandler.sendMessage(msg);
			}
		});

		return convertView;
	}

}
