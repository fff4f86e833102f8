package com.rallezo.perfectbaby.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.rallezo.perfectbaby.mode.FeedMode;

import java.util.List;

/**
 * The feeds of a timeline, in order; the pinned-header adapters draw the rows from items.
 */
public class BabyFeedsModeArrayAdpter extends ArrayAdapter<FeedMode> {
	final List<FeedMode> items;

	public BabyFeedsModeArrayAdpter(Context context, List<FeedMode> items) {
		super(context, 0, items);
		this.items = items;
	}
}
