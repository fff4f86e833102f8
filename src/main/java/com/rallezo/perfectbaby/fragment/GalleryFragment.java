/*
 * Shows one zoomable photo from a URL: getFragment stores the URL in the arguments. onCreateView
 * inflates photo_layout, attaches a PhotoViewAttacher to the image and starts an Ion load whose
 * GalleryImageCallback receives this fragment and the progress bar.
 */
package com.rallezo.perfectbaby.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.rallezo.perfectbaby.R;
import com.koushikdutta.ion.Ion;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * One photo of the gallery, loaded with Ion and zoomed with PhotoView's attacher.
 */
public class GalleryFragment extends Fragment {
	PhotoViewAttacher mAttacher;

	public static GalleryFragment getFragment(String url) {
		GalleryFragment fragment = new GalleryFragment();
		Bundle args = new Bundle();
		// The URL lives in the arguments rather than a field, so it survives the system
		// re-creating the fragment.
		args.putString("url", url);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.photo_layout, container, false);
		ImageView photo = (ImageView) view.findViewById(R.id.iv_photo);
		ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
		mAttacher = new PhotoViewAttacher(photo);
		// getString gives null here when the fragment was not made through getFragment.
		Ion.with(photo).load(getArguments().getString("url")).setCallback(new GalleryImageCallback(this, progressBar));
		return view;
	}
}
