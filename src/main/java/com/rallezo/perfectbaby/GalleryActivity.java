/*
 * Opens a swipeable pager over a JSON list of photo sources and jumps to the requested page. The
 * list arrives as a Gson-encoded string extra, and each page is a GalleryFragment built from one
 * entry.
 */
package com.rallezo.perfectbaby;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.rallezo.perfectbaby.fragment.GalleryFragment;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * The photos of a feed, one page each, opened at the tapped one. local marks paths on the phone
 * instead of URLs.
 */
public class GalleryActivity extends FragmentActivity {

	/**
	 * Packs the three extras that onCreate reads back. urlsJson must be a JSON array of strings,
	 * and position is an index into it.
	 */
	public static Intent getIntent(Context context, String urlsJson, int position, boolean local) {
		Intent intent = new Intent(context, GalleryActivity.class);
		intent.putExtra("urls", urlsJson);
		intent.putExtra("position", position);
		intent.putExtra("local", local);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gallery);
		// Decoded once and captured by the adapter, so getItem and getCount read the same list.
		final List<String> urls = new Gson().fromJson(getIntent().getStringExtra("urls"),
				new TypeToken<List<String>>() {}.getType());
		final boolean local = getIntent().getBooleanExtra("local", false);
		ViewPager pager = (ViewPager) findViewById(R.id.gallery_pager);
		pager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				String url = urls.get(position);
				return GalleryFragment.getFragment(local ? "file://" + url : url);
			}

			@Override
			public int getCount() {
				return urls.size();
			}
		});
		// Set after the adapter so the index lands on an existing page; the default 0 opens the
		// first photo.
		pager.setCurrentItem(getIntent().getIntExtra("position", 0));
	}
}
