/*
 * Lists image albums from a MediaStore cursor supplied through setCursor. Each row shows the
 * bucket name with its picture count and a thumbnail decoded on a background task. The cursor must
 * provide the bucket_id, count(0), bucket_display_name and _id columns. The holder's imageId
 * records which image a row currently expects, so a thumbnail arriving after the view was recycled
 * is dropped. A null or closed cursor yields no rows.
 */
package com.lanrorex.enong.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.provider.MediaStore.Images;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanrorex.enong.R;
import com.lanrorex.enong.utils.AsyncTaskExecutor;
import com.lanrorex.enong.utils.MediaStoreCursorHelper;
import com.lanrorex.enong.widget.LocalAlbumImageView;

public class AlbumListAdapter extends BaseAdapter {

	private Context context;

	private Cursor cursor;

	public AlbumListAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		if (cursor != null && !cursor.isClosed()) {
			return cursor.getCount();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		// Items are not exposed as objects; rows read straight from the cursor.
		return null;
	}

	@Override
	public long getItemId(int position) {
		// Moves the shared cursor and returns column 0 as the row id.
		if (cursor != null && !cursor.isClosed()) {
			cursor.moveToPosition(position);
			return cursor.getInt(0);
		}
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_album_list, parent, false);

			viewHolder = new ViewHolder();
			viewHolder.albumName = (TextView) convertView
					.findViewById(R.id.album_name);
			viewHolder.albumImage = (LocalAlbumImageView) convertView
					.findViewById(R.id.album_image);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.moveToPosition(position);
			String bucketId = cursor.getString(cursor
					.getColumnIndex("bucket_id"));
			int picCountInBucket = cursor.getInt(cursor
					.getColumnIndex("count(0)"));
			// A bucket named Camera with a count of 12 is shown as Camera(12).
			String bucketName = cursor.getString(cursor
					.getColumnIndex("bucket_display_name"))
					+ "(" + picCountInBucket + ")";

			final int _idColumn = cursor.getColumnIndex(Images.Media._ID);
			// read the id now; the shared cursor moves on before the task runs
			final long imageId = cursor.getLong(_idColumn);
			// Stamped on the holder before the task starts, so onPostExecute can tell whether the
			// row was rebound meanwhile.
			viewHolder.imageId = imageId;
			final ViewHolder finalViewHolder = viewHolder;
			// Every bind starts a new thumbnail task through AsyncTaskExecutor, including binds of
			// recycled rows.
			AsyncTaskExecutor.executeConcurrently(
					new AsyncTask<Void, Bitmap, Bitmap>() {

						@Override
						protected Bitmap doInBackground(Void... params) {
							Bitmap bitmap = MediaStoreCursorHelper
									.getLocalImgThumbnail(
											context.getContentResolver(),
											imageId);
							return bitmap;
						}

						@Override
						protected void onPostExecute(Bitmap result) {
							super.onPostExecute(result);
							// Skips null thumbnails and results for a row that now shows a
							// different image.
							if (result != null
									&& finalViewHolder.imageId == imageId) {
								finalViewHolder.albumImage
										.setImageBitmap(result);
							}
						}
					}, new Void[0]);

			viewHolder.albumName.setText(bucketName);
		}

		return convertView;
	}

	class ViewHolder {
		public LocalAlbumImageView albumImage;
		public TextView albumName;
		public long imageId;
	}

	public Cursor getCursor() {
		return cursor;
	}

	/**
	 * Replacing the cursor refreshes the list. This method does not close the previous cursor.
	 */
	public void setCursor(Cursor cursor) {
		this.cursor = cursor;
		this.notifyDataSetChanged();
	}

}
