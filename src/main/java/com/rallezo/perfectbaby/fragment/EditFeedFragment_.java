/*
 * Extends EditFeedFragment to bind its six view fields and click handlers through the
 * AndroidAnnotations runtime classes and to run showToast on the main thread. During onCreate the
 * instance registers itself with its own notifier. onCreateView keeps the root view, inflating
 * fragment_edit_feed when the parent returns none. onViewCreated fires the notifier, and
 * onViewChanged then binds views, attaches listeners and calls AfterViews.
 */
package com.rallezo.perfectbaby.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.rallezo.perfectbaby.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class EditFeedFragment_ extends EditFeedFragment implements HasViews, OnViewChangedListener {

	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
	private View contentView_;
	/**
	 * Main-looper Handler used by showToast to queue the parent's toast code.
	 */
	private Handler handler_ = new Handler(Looper.getMainLooper());

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The previous static notifier is swapped out only for the duration of onCreate, so the
		// registration in init_ reaches this instance's notifier.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	public View findViewById(int id) {
		// Returns null until onCreateView has stored the root view.
		return ((contentView_ == null) ? null : contentView_.findViewById(id));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// When the parent returns a view it is used as is; otherwise the layout is inflated
		// without attaching it to the container.
		contentView_ = super.onCreateView(inflater, container, savedInstanceState);
		if (contentView_ == null) {
			contentView_ = inflater.inflate(R.layout.fragment_edit_feed, container, false);
		}
		return contentView_;
	}

	private void init_(Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Fired after the view hierarchy exists, and this triggers onViewChanged.
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	public static EditFeedFragment_.FragmentBuilder_ builder() {
		return new EditFeedFragment_.FragmentBuilder_();
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		// Views absent from the layout stay null and get no click listener.
		iv_edit_photo_feed = ((ImageView) hasViews.findViewById(R.id.iv_edit_photo_feed));
		ll_edit_feed = ((LinearLayout) hasViews.findViewById(R.id.ll_edit_feed));
		iv_edit_text_feed = ((ImageView) hasViews.findViewById(R.id.iv_edit_text_feed));
		iv_edit_voice_feed = ((ImageView) hasViews.findViewById(R.id.iv_edit_voice_feed));
		iv_edit_video_feed = ((ImageView) hasViews.findViewById(R.id.iv_edit_video_feed));
		iv_edit_camera_feed = ((ImageView) hasViews.findViewById(R.id.iv_edit_camera_feed));
		if (iv_edit_camera_feed != null) {
			iv_edit_camera_feed.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					EditFeedFragment_.this.iv_edit_camera_feed();
				}

			});
		}
		if (ll_edit_feed != null) {
			// Clicks on the background layout go to dismissEditFragment, which switches back to
			// the originating fragment.
			ll_edit_feed.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					EditFeedFragment_.this.dismissEditFragment();
				}

			});
		}
		if (iv_edit_voice_feed != null) {
			iv_edit_voice_feed.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					EditFeedFragment_.this.iv_edit_voice_feed();
				}

			});
		}
		if (iv_edit_text_feed != null) {
			iv_edit_text_feed.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					EditFeedFragment_.this.iv_edit_text_feed();
				}

			});
		}
		if (iv_edit_video_feed != null) {
			iv_edit_video_feed.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					EditFeedFragment_.this.iv_edit_video_feed();
				}

			});
		}
		if (iv_edit_photo_feed != null) {
			iv_edit_photo_feed.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					EditFeedFragment_.this.iv_edit_photo_feed();
				}

			});
		}
		// Runs after all bindings, and in the parent AfterViews casts the host activity to the
		// listener.
		AfterViews();
	}

	@Override
	public void showToast(final String message) {
		// The toast always shows later on the UI thread, even when this is called from the main
		// thread.
		handler_.post(new Runnable() {

			@Override
			public void run() {
				EditFeedFragment_.super.showToast(message);
			}

		});
	}

	public static class FragmentBuilder_ extends FragmentBuilder<EditFeedFragment_.FragmentBuilder_, EditFeedFragment> {

		@Override
		public EditFeedFragment build() {
			EditFeedFragment_ fragment_ = new EditFeedFragment_();
			// args is the Bundle gathered by the FragmentBuilder base class.
			fragment_.setArguments(args);
			return fragment_;
		}

	}

}
