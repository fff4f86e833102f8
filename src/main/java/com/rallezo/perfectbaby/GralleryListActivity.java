/*
 * Lets the user pick phone photos on two levels: an album list, then the chosen album's photos
 * grouped by date. The photo adapter reports each pick to this activity as a handler message that
 * adds or removes a path in a shared list, and the counter is refreshed after every message. An
 * album's photos are first copied into a database, then read back day by day. The finish button
 * returns the chosen paths as a JSON array.
 */
package com.rallezo.perfectbaby;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.rallezo.perfectbaby.adapter.GralleryByDateAdapter;
import com.rallezo.perfectbaby.adapter.GralleryFileListAdappter;
import com.rallezo.perfectbaby.db.PhoneGralleryModeDB;
import com.rallezo.perfectbaby.db.PhoneGralleryModeDB_;
import com.rallezo.perfectbaby.function.SystemFunction;
import com.rallezo.perfectbaby.mode.GrallerySortByDateMode;
import com.rallezo.perfectbaby.mode.PhoneGralleryMode;
import com.rallezo.perfectbaby.utils.Constant;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks photos of the phone: the albums, then an album's photos by day. At most nine photos in
 * all, counting those chosen before; the paths go back as result 18 with "jsonArray".
 */
public class GralleryListActivity extends Activity {
	/**
	 * Chosen paths, also handed to the photo adapter; duplicates are not filtered here.
	 */
	final List<String> paths = new ArrayList<String>();
	/**
	 * Every path of the open album in display order, so a preview message's arg1 indexes into it.
	 */
	final List<String> albumPhotos = new ArrayList<String>();
	List<PhoneGralleryMode> albums;
	ListView lv_phone_grallery, plv_photos;
	TextView tv_choice_photo_count;
	PhoneGralleryModeDB gralleryDB;

	public static Intent getIntent(Context context, int choicedCount) {
		return new Intent(context, GralleryListActivity.class).putExtra("choicedCount", choicedCount);
	}

	/**
	 * what 1 adds msg.obj and 2 removes it; remove(Object) is used, so it removes the path string,
	 * not an index. what 3 only warns about the limit, and LOOK_ALL_PICTURE opens the gallery at
	 * arg1 with local paths. The counter updates after every message.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				paths.add((String) msg.obj);
			} else if (msg.what == 2) {
				paths.remove(msg.obj);
			} else if (msg.what == 3) {
				Toast.makeText(GralleryListActivity.this, "最多选择9张照片", Toast.LENGTH_SHORT).show();
			} else if (msg.what == Constant.LOOK_ALL_PICTURE) {
				startActivity(GalleryActivity.getIntent(GralleryListActivity.this, new Gson().toJson(albumPhotos), msg.arg1, true));
			}
			tv_choice_photo_count.setText(String.valueOf(paths.size()));
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phone_grallery);
		gralleryDB = PhoneGralleryModeDB_.getInstance_(this);
		lv_phone_grallery = (ListView) findViewById(R.id.lv_phone_grallery);
		plv_photos = (ListView) findViewById(R.id.plv_photos);
		tv_choice_photo_count = (TextView) findViewById(R.id.tv_choice_photo_count);
		albums = SystemFunction.getGralleryList(this);
		lv_phone_grallery.setAdapter(new GralleryFileListAdappter(this, albums, getResources().getDisplayMetrics().density));
		lv_phone_grallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The album's file name is the key for both the photo query and the database rows.
				showAlbum(albums.get(position).getFilename());
			}
		});
		findViewById(R.id.btn_choice_photo_finish).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Result code is SEND_IMAGE_FEED rather than RESULT_OK, so the caller must match
				// on it; only paths picked on this screen are returned.
				setResult(Constant.SEND_IMAGE_FEED, new Intent().putExtra("jsonArray", new Gson().toJson(paths)));
				finish();
			}
		});
	}

	/** The album's photos, kept in the database and grouped by the day they were taken. */
	void showAlbum(String album) {
		// Old rows for the album are removed first, so photos no longer on the phone do not
		// reappear; the current ones are then inserted.
		gralleryDB.delete(album);
		for (PhoneGralleryMode photo : SystemFunction.getPhoneGrallery(this, album)) {
			gralleryDB.insertOrUpdata(photo);
		}
		List<GrallerySortByDateMode> days = new ArrayList<GrallerySortByDateMode>();
		// Rebuilt in the same date order as days, so a gallery index matches the position shown in
		// the list.
		albumPhotos.clear();
		for (String date : gralleryDB.getCreateTime(album)) {
			List<PhoneGralleryMode> photos = gralleryDB.getMemberByDate(date, album);
			for (PhoneGralleryMode photo : photos) {
				// Marks photos already in paths, so reopening an album shows earlier picks as
				// selected.
				photo.setChoice(paths.contains(photo.getPath()));
				albumPhotos.add(photo.getPath());
			}
			days.add(new GrallerySortByDateMode(date, photos));
		}
		plv_photos.setAdapter(new GralleryByDateAdapter(this, days, mHandler, getResources().getDisplayMetrics().density,
				getIntent().getIntExtra("choicedCount", 0), paths));
		lv_phone_grallery.setVisibility(View.GONE);
		plv_photos.setVisibility(View.VISIBLE);
	}

	@Override
	public void onBackPressed() {
		// Back from the photo list returns to the album list instead of closing, and picks are
		// kept.
		if (plv_photos.getVisibility() == View.VISIBLE) {
			plv_photos.setVisibility(View.GONE);
			lv_phone_grallery.setVisibility(View.VISIBLE);
		} else {
			super.onBackPressed();
		}
	}
}
