/*
 * Builds an album list from the device image store and shows it in a ListView. onCreateView
 * queries MediaStore, folds the image rows into one row per bucket in a MatrixCursor, and hands
 * that cursor to the adapter. Tapping a row reads bucket_id from the adapter's cursor at that
 * position and replaces the activity's fragment container with AlbumPhotoFragment for that bucket,
 * tagged so the activity can find it. The adapter holds the cursor for the life of the view, and
 * onDestroyView closes it.
 */
package com.jalberel.enong.fragment;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.provider.MediaStore.Images;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lanrorex.enong.R;
import com.lanrorex.enong.activity.LocalAlbumActivity;
import com.lanrorex.enong.adapter.AlbumListAdapter;
import com.lanrorex.enong.utils.MediaStoreCursorHelper;

import java.util.LinkedHashMap;
import java.util.Map;

/** 相册列表页：每个相册一行，点开进入图片选择页 */
public class AlbumListFragment extends Fragment implements AdapterView.OnItemClickListener {

	private AlbumListAdapter adapter;

	public static AlbumListFragment newInstance() {
		return new AlbumListFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_album_list, container, false);
		ListView listView = (ListView) view.findViewById(R.id.album_list);
		adapter = new AlbumListAdapter(getActivity());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		adapter.setCursor(openAlbumsCursor());
		return view;
	}

	/** 按相册分组：列 _id（最新一张）、bucket_id、bucket_display_name、count(0)，新的相册在前 */
	private Cursor openAlbumsCursor() {
		// onItemClick reads the column named bucket_id, so these names must stay as they are.
		MatrixCursor albums = new MatrixCursor(new String[] { Images.Media._ID, "bucket_id", "bucket_display_name", "count(0)" });
		Cursor cursor = getActivity().getContentResolver().query(MediaStoreCursorHelper.MEDIA_STORE_CONTENT_URI,
				new String[] { Images.Media._ID, Images.Media.BUCKET_ID, Images.Media.BUCKET_DISPLAY_NAME }, null, null,
				Images.Media.DATE_ADDED + " DESC");
		// A null query still yields an empty cursor, so the adapter never receives null from this
		// method.
		if (cursor == null) {
			return albums;
		}
		// LinkedHashMap keeps first-seen order, and rows arrive newest first, so each album keeps
		// its newest image's _id and albums are ordered by their newest image. For example, images
		// A (bucket 1), B (bucket 2) and C (bucket 1) give [A, 1, name, 2] and then [B, 2, name,
		// 1].
		Map<String, Object[]> rows = new LinkedHashMap<String, Object[]>();
		while (cursor.moveToNext()) {
			Object[] row = rows.get(cursor.getString(1));
			if (row == null) {
				rows.put(cursor.getString(1), new Object[] { cursor.getLong(0), cursor.getString(1), cursor.getString(2), 1 });
			} else {
				// Later images of a known bucket only raise its count.
				row[3] = (Integer) row[3] + 1;
			}
		}
		cursor.close();
		for (Object[] row : rows.values()) {
			albums.addRow(row);
		}
		return albums;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Cursor cursor = adapter.getCursor();
		// Adapter positions match MatrixCursor rows one to one, so moving to the position lands on
		// the tapped album.
		cursor.moveToPosition(position);
		getFragmentManager().beginTransaction()
				.replace(R.id.fragment_container,
						AlbumPhotoFragment.newInstance(cursor.getString(cursor.getColumnIndex("bucket_id"))),
						LocalAlbumActivity.FRAGMENT_ALBUMPHOTO_TAG).commit();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (adapter.getCursor() != null) {
			adapter.getCursor().close();
		}
	}
}
