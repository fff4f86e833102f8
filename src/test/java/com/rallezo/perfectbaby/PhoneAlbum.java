/*
 * Serves image rows from an in-memory SQLite table under the MediaStore authority, so app code
 * that queries the media store sees albums made by tests. add registers the provider through
 * Robolectric, writes a green JPEG with picture and inserts a row for it. query runs the app's
 * projection, selection and order as raw SQL on that table. The insert, update and delete methods
 * change nothing and return null or 0.
 */
package com.rallezo.perfectbaby;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;

import org.robolectric.Robolectric;

/**
 * The phone's media store for tests: pictures in albums, queried with the SQL the app passes,
 * as Android's media provider does.
 */
public class PhoneAlbum extends ContentProvider {
	/**
	 * Created in onCreate; SQLiteDatabase.create(null) gives a memory-only database that
	 * disappears with the provider.
	 */
	private SQLiteDatabase db;

	/** Registers the media store and puts a picture file in the album. */
	public static File add(String album, String name) throws Exception {
		PhoneAlbum store = Robolectric.setupContentProvider(PhoneAlbum.class, MediaStore.AUTHORITY);
		File file = picture(new File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), name));
		ContentValues row = new ContentValues();
		// The bucket id is the album name's hashCode, so pictures added with the same album name
		// share one bucket.
		row.put(MediaStore.Images.ImageColumns.BUCKET_ID, album.hashCode());
		row.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, album);
		row.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, name);
		row.put(MediaStore.Images.ImageColumns.DATA, file.getPath());
		row.put(MediaStore.Images.ImageColumns.DATE_TAKEN, System.currentTimeMillis());
		row.put(MediaStore.Images.ImageColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
		store.db.insert("images", null, row);
		return file;
	}

	/** A small picture written to the file. */
	public static File picture(File file) throws Exception {
		// A 120 by 90 picture filled with green, the colour showsTheGreenPhoto looks for at the
		// centre of a page.
		Bitmap bitmap = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.GREEN);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return file;
	}

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, bucket_id TEXT, bucket_display_name TEXT, _display_name TEXT,"
				+ " _data TEXT, datetaken INTEGER, date_added INTEGER)");
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		// The projection must not be null, since it is joined into the SELECT; an empty or null
		// order adds no ORDER BY.
		return db.rawQuery("SELECT " + TextUtils.join(",", projection) + " FROM images WHERE (" + selection + ")"
				+ (TextUtils.isEmpty(order) ? "" : " ORDER BY " + order), args);
	}

	/** A file given to the camera is scanned later: it keeps its file URI. */
	@Override
	public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
		return new android.os.Bundle();
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
