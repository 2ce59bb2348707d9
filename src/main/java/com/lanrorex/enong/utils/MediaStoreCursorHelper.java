/*
 * Queries the device's external image store. One method returns a cursor over one album's images,
 * newest first; the other finds one image's file path by id and decodes a downsampled bitmap from
 * it.
 */
package com.lanrorex.enong.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore.Images;

/**
 * 本地相册的查询
 */
public class MediaStoreCursorHelper {

	public static final Uri MEDIA_STORE_CONTENT_URI = Images.Media.EXTERNAL_CONTENT_URI;

	/** 缩略图的边长 */
	private static final int THUMBNAIL_SIZE = 200;

	/** 一个相册里的图片，新的在前：列 _id、_data */
	public static Cursor openUsersPhotosCursor(Context context, Uri uri, String bucketId) {
		// The caller owns the returned cursor and must close it; ContentResolver.query can also
		// return null.
		return context.getContentResolver().query(uri, new String[] { Images.Media._ID, Images.Media.DATA },
				Images.Media.BUCKET_ID + "=?", new String[] { bucketId }, Images.Media.DATE_ADDED + " DESC");
	}

	/** 图片的缩略图，找不到时为 null */
	public static Bitmap getLocalImgThumbnail(ContentResolver resolver, long imageId) {
		Cursor cursor = resolver.query(MEDIA_STORE_CONTENT_URI, new String[] { Images.Media.DATA },
				Images.Media._ID + "=?", new String[] { String.valueOf(imageId) }, null);
		if (cursor == null) {
			return null;
		}
		String path = cursor.moveToFirst() ? cursor.getString(0) : null;
		cursor.close();
		if (path == null) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first decode reads only the image dimensions into options; it allocates no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// The sample doubles while both halved dimensions stay at least 200. A 1600x1200 image
		// stops at 4 and decodes to about 400x300.
		while (options.outWidth / (sample * 2) >= THUMBNAIL_SIZE && options.outHeight / (sample * 2) >= THUMBNAIL_SIZE) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}
}
