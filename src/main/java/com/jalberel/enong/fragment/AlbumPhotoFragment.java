/*
 * Shows the photos of one media-store bucket in a grid and passes select, done and cancel actions
 * to the hosting activity. newInstance stores the bucket id in the arguments and onCreate reads it
 * back. onCreateView then builds the grid and adapter, and onViewCreated opens the photo cursor
 * and hands it to the adapter, which closes it in onDestroyView. The host is used through ISelect
 * only when it is a LocalAlbumActivity. It supplies the selection type and the selected list, and
 * notifyToRefresh pulls that list again.
 */
package com.jalberel.enong.fragment;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.lanrorex.enong.R;
import com.lanrorex.enong.activity.LocalAlbumActivity;
import com.lanrorex.enong.adapter.LocalAlbumAdapter;
import com.lanrorex.enong.utils.MediaStoreCursorHelper;

import java.util.ArrayList;

/** 图片选择页 */
public class AlbumPhotoFragment extends Fragment implements View.OnClickListener {

	private String buckId;
	private ISelect iSelect;
	private TextView tv;
	
	public static AlbumPhotoFragment newInstance(String buckId) {
		AlbumPhotoFragment fragment = new AlbumPhotoFragment();
		Bundle bundle = new Bundle();
		bundle.putString("bucketId", buckId);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Any other host leaves iSelect null, so the adapter then gets no type, no selection list
		// and no listener.
		if (activity instanceof LocalAlbumActivity) {
			iSelect = (ISelect) activity;
		}
	}

	public AlbumPhotoFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Depends on newInstance having set the bucketId argument; the no-argument constructor
		// alone leaves the arguments unset.
		buckId = getArguments().getString("bucketId");
	}

	private Button selectDoneBtn;
	private Button selecCancelBtn;
	private GridView albumPhotoGridView;
	private LocalAlbumAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_album_photo, container, false);
		setUpViews(view);
		return view;
	}

	private void setUpViews(View view) {
		selectDoneBtn = (Button) view.findViewById(R.id.select_done);
		selecCancelBtn = (Button) view.findViewById(R.id.select_cancel);
		selectDoneBtn.setOnClickListener(this);
		selecCancelBtn.setOnClickListener(this);
		tv =(TextView) view.findViewById(R.id.select_tip);
		// The tip shows the maximum selection count shared through the activity's constant.
		tv.setText("最多可上传"+LocalAlbumActivity.CHOOSE_MAX_NUM+"张图片");
		albumPhotoGridView = (GridView) view.findViewById(R.id.album_photos);
		adapter = new LocalAlbumAdapter(getActivity());
		if (iSelect != null) {
			adapter.setType(iSelect.getType());
			adapter.setSelectList(iSelect.getSelect());
			adapter.setSelectImgListener(new LocalAlbumAdapter.ISelectImgListener() {
				@Override
				public void changed() {
				}
			});
		}
		albumPhotoGridView.setAdapter(adapter);
	}

	private Cursor cursor;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The adapter already exists here because onCreateView, which calls setUpViews, runs
		// before onViewCreated.
		cursor = MediaStoreCursorHelper.openUsersPhotosCursor(getActivity(),
				MediaStoreCursorHelper.MEDIA_STORE_CONTENT_URI, buckId);
		adapter.setCursor(cursor);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		adapter.closeCursor();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.select_cancel:
			iSelect.selectCancel();
			break;
		case R.id.select_done:
			iSelect.selectDone();
			break;
		}
	}

	public interface ISelect {
		int getType();

		ArrayList<String> getSelect();

		void selectCancel();

		void selectDone();
		
		void changed();
	}
	
	
	/**刷新*/
	public void notifyToRefresh(){
		// Reads the host's current selected list again before redrawing, so the marked photos
		// follow that list.
		adapter.setSelectList(iSelect.getSelect());
		adapter.notifyDataSetChanged();
	}
}
