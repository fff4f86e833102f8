package com.rallezo.perfectbaby.function;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;

import com.rallezo.perfectbaby.R;

import java.io.IOException;

/**
 * Scaling, rounding and the default pictures of avatars.
 */
public class ImageReadAndZoom {

	/**
	 * The default round avatar of a user: 1 男, 2 女, anything else unset. The last argument is
	 * false at every caller and changes nothing.
	 */
	public static Bitmap getCircleIcon(Context context, int size, int gender, boolean unused) {
		int res = gender == 1 ? R.drawable.iv_default_babi : gender == 2 ? R.drawable.iv_default_mami
				: R.drawable.iv_default_user_headicon;
		Bitmap icon = getZoomPicture(BitmapFactory.decodeResource(context.getResources(), res), size, size);
		return toRoundCorner(icon, size / 2);
	}

	/** The default head picture of a baby, size pixels square. */
	public static Bitmap getZoomPicture(Context context, int size) {
		return getZoomPicture(BitmapFactory.decodeResource(context.getResources(), R.drawable.iv_defaut_baby_icon), size, size);
	}

	public static Bitmap getZoomPicture(Bitmap bitmap, int width, int height) {
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, width), Math.max(1, height), true);
	}

	/** The middle square of the bitmap, scaled to size pixels. */
	public static Bitmap getSquarePicture(Bitmap bitmap, int size) {
		int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
		return getZoomPicture(square, size, size);
	}

	/** The bitmap with its corners rounded by radius pixels; half the side gives a circle. */
	public static Bitmap toRoundCorner(Bitmap bitmap, int radius) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/** How many degrees the photo at path is turned, from its EXIF orientation; 0 if unknown. */
	public static int readPictureDegree(String path) {
		try {
			int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			return 0;
		}
	}
}
