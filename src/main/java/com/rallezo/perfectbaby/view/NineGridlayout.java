/*
 * Shows photos in rows of three. setImagesData replaces all children with one ImageView per Image
 * and starts a Picasso load for each. setChildViewOnItemClickListener only wires the children that
 * exist when it runs, so it must be called after setImagesData. onMeasure gives each child its
 * cell size exactly and sums the sizes, and onLayout walks the children left to right, starting a
 * new row at every third.
 */
package com.rallezo.perfectbaby.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.rallezo.perfectbaby.R;
import com.rallezo.perfectbaby.mode.Image;
import com.rallezo.perfectbaby.utils.Constant;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Up to nine photos, three to a row, each in a cell of the size its Image gives. A tap on a photo
 * sends CLICK_FEED_PHOTO_POSITION with the photo's index and the feed's URL JSON.
 */
public class NineGridlayout extends ViewGroup {
	private static final int COLUMNS = 3;
	/**
	 * Space between cells, read once from a dimension resource and used both across and down.
	 */
	private final int gap;

	public NineGridlayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		gap = (int) context.getResources().getDimension(R.dimen.constants_margin_mini);
	}

	public void setImagesData(List<Image> images) {
		removeAllViews();
		for (Image image : images) {
			ImageView view = new ImageView(getContext());
			view.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// The cell size is fixed here; onMeasure reads these params back as exact sizes.
			view.setLayoutParams(new LayoutParams(image.getWidth(), image.getHeight()));
			addView(view);
			// Resizing to the cell keeps the decoded bitmap no larger than shown; the light grey
			// placeholder fills the cell until the load ends.
			Picasso.with(getContext()).load(image.getUrl()).resize(image.getWidth(), image.getHeight()).centerCrop()
					.placeholder(new ColorDrawable(Color.parseColor("#f5f5f5"))).into(view);
		}
	}

	public void setChildViewOnItemClickListener(final Handler handler, final String urlsJson) {
		for (int i = 0; i < getChildCount(); i++) {
			// A final copy per iteration, so each listener sends its own index rather than the
			// loop's last value.
			final int position = i;
			getChildAt(i).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The photo index travels in arg1 and the JSON in obj.
					Message message = Message.obtain(handler, Constant.CLICK_FEED_PHOTO_POSITION, position, 0, urlsJson);
					handler.sendMessage(message);
				}
			});
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = 0;
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			LayoutParams cell = getChildAt(i).getLayoutParams();
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(cell.width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(cell.height, MeasureSpec.EXACTLY));
			// Width comes from the first row only: three 100-pixel cells with a 10-pixel gap give
			// 100+110+110 = 320.
			if (i < COLUMNS) {
				width += cell.width + (i > 0 ? gap : 0);
			}
			// Height adds the first cell of each row: seven cells of 100 pixels make three rows,
			// 100+110+110 = 320.
			if (i % COLUMNS == 0) {
				height += cell.height + (i > 0 ? gap : 0);
			}
		}
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int x = 0;
		int y = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Each new row starts at x 0, one gap below the previous cell, which is the last cell
			// of the row above.
			if (i > 0 && i % COLUMNS == 0) {
				x = 0;
				y += getChildAt(i - 1).getMeasuredHeight() + gap;
			}
			child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
			x += child.getMeasuredWidth() + gap;
		}
	}
}
