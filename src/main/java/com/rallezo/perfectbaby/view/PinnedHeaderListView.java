package com.rallezo.perfectbaby.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A list that keeps the header of the section at its top drawn over the rows, and pushes it up
 * when the next section's first row arrives. The adapter says which through PinnedHeaderAdapter;
 * the screen gives the header view with setPinnedHeaderView and calls configureHeaderView from its
 * scroll listener.
 */
public class PinnedHeaderListView extends ListView {

	public interface PinnedHeaderAdapter {
		int PINNED_HEADER_GONE = 0;
		int PINNED_HEADER_VISIBLE = 1;
		int PINNED_HEADER_PUSHED_UP = 2;

		int getPinnedHeaderState(int position);

		void configurePinnedHeader(View header, int position, int alpha);
	}

	private PinnedHeaderAdapter adapter;
	private View header;
	private boolean headerVisible;

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPinnedHeaderView(View view) {
		header = view;
		requestLayout();
	}

	@Override
	public void setAdapter(ListAdapter listAdapter) {
		super.setAdapter(listAdapter);
		adapter = listAdapter instanceof PinnedHeaderAdapter ? (PinnedHeaderAdapter) listAdapter : null;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		configureHeaderView(getFirstVisiblePosition());
	}

	/**
	 * Shows, hides or pushes up the header for the first visible row. Row 0 is the screen's
	 * summary (a baby's card), whose section header the adapters never show: none is pinned on it.
	 */
	public void configureHeaderView(int position) {
		if (header == null || adapter == null) {
			return;
		}
		int state = position == 0 ? PinnedHeaderAdapter.PINNED_HEADER_GONE : adapter.getPinnedHeaderState(position);
		if (state == PinnedHeaderAdapter.PINNED_HEADER_GONE) {
			headerVisible = false;
			return;
		}
		adapter.configurePinnedHeader(header, position, 255);
		// The new title may need another size: measure the header for it before placing it.
		measureChild(header, MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST));
		int height = header.getMeasuredHeight();
		int y = 0;
		if (state == PinnedHeaderAdapter.PINNED_HEADER_PUSHED_UP && getChildCount() > 0) {
			int bottom = getChildAt(0).getBottom();
			y = bottom < height ? bottom - height : 0;
		}
		header.layout(0, y, header.getMeasuredWidth(), y + height);
		headerVisible = true;
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (headerVisible) {
			drawChild(canvas, header, getDrawingTime());
		}
	}
}
