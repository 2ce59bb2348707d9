/*
 * Shows images from a media-store Cursor in a grid and lets the user toggle file paths into a
 * selection list that the caller owns. setSelectList must be called before rows are drawn, because
 * getView reads selectList without a null check. setCursor supplies the rows and triggers a
 * redraw. With type 1 the list holds one path; other types toggle paths up to
 * LocalAlbumActivity.CHOOSE_MAX_NUM. Each change notifies the optional listener and redraws all
 * cells, and closeCursor releases the cursor.
 */
package com.lanrorex.enong.adapter;

import android.app.Activity;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.lanrorex.enong.R;
import com.lanrorex.enong.activity.LocalAlbumActivity;
import com.lanrorex.enong.widget.LocalAlbumImageView;

import java.util.ArrayList;

public class LocalAlbumAdapter extends BaseAdapter{

	private ArrayList<String> selectList;
	private Activity activity;
	private ISelectImgListener selectImgListener;
	private Cursor cursor;
	private int type;
	
	public LocalAlbumAdapter(Activity activity) {
		activity.getLayoutInflater();
		this.activity = activity;
	}
	/**
	 * 返回总的Item-的个数
	 */
	@Override
	public int getCount() {
		// A missing or closed cursor counts as zero rows, so the grid shows nothing instead of
		// failing.
		return cursor!=null&&!cursor.isClosed()  ? cursor.getCount() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		// Reads column 0 at the given position as the row id, and returns 0 when no open cursor is
		// set.
		long r = 0;
		if(cursor!=null&&!cursor.isClosed() ){
			// The cursor position is shared state, so getItemId and getView each move it before
			// reading.
			cursor.moveToPosition(position);
			r = cursor.getInt(0);
		}
		return r;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {

			convertView = LayoutInflater.from(activity).inflate(R.layout.item_local_album, null);
			
			holder = new ViewHolder();
			
			holder.userPhoto = (LocalAlbumImageView) convertView.findViewById(R.id.user_photo_iv);
			holder.uploadSelectIv = (ImageView) convertView.findViewById(R.id.select_sign);
			
			convertView.setTag(holder);
		} else { 
			holder = (ViewHolder) convertView.getTag();
		}
		
		if(cursor!=null&&!cursor.isClosed() ){
			cursor.moveToPosition(position);
			
			cursor.getInt(0);
			final String uri = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			
			holder.userPhoto.setLocalImageUri("file:///"+uri);
			
			// Selection is matched by path string, so the cell shows the chosen marker whenever
			// its path is in the list.
			if(selectList.indexOf(uri) == -1 ){
				holder.uploadSelectIv.setImageResource(R.drawable.album_photo_select_normal);
			}
			else{
				holder.uploadSelectIv.setImageResource(R.drawable.album_photo_select_choose);
			}
			
			
		    holder.uploadSelectIv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// type 1: single selection
					if(type==1){
						// Clearing first leaves only the tapped path. Tapping the chosen cell
						// again keeps it selected rather than removing it.
						selectList.clear();
						selectList.add(uri);
					}
					else{
						// At the limit, for example CHOOSE_MAX_NUM paths already chosen, tapping a
						// new path shows a toast and returns. Tapping an already chosen path still
						// goes on to deselect it.
						if(selectList.size()==LocalAlbumActivity.CHOOSE_MAX_NUM && selectList.indexOf(uri) == -1){
							Toast.makeText(LocalAlbumAdapter.this.activity, "图片不得超过"+LocalAlbumActivity.CHOOSE_MAX_NUM+"张", Toast.LENGTH_LONG).show();
							return;
						}
						
						if(selectList.indexOf(uri) != -1){
							selectList.remove(selectList.indexOf(uri));
						}
						else{
							selectList.add(uri);
						}
					}
					if(selectImgListener != null ){
						selectImgListener.changed();
					}
						
					// A full redraw updates every cell's marker. In single mode this is what
					// clears the previously chosen cell.
					LocalAlbumAdapter.this.notifyDataSetChanged();
				
				}
			});
		}

		return convertView;
	}
	
	/**
	 * Caches the two child views on each inflated row, so findViewById runs only when a row is
	 * first created.
	 */
	static class ViewHolder {
		LocalAlbumImageView userPhoto;
		ImageView uploadSelectIv;
	}
	
	/**
	 * The previous cursor is not closed here. The caller releases cursors through closeCursor.
	 */
	public void setCursor(Cursor cursor){
		this.cursor = cursor;
		this.notifyDataSetChanged();
	}
	
	public void setSelectImgListener(ISelectImgListener selectImgListener){
		this.selectImgListener = selectImgListener;
	}
	
	/**
	 * Closes only an open cursor, so repeated calls do nothing more; afterwards getCount reports
	 * zero.
	 */
	public void closeCursor(){
		if(cursor!=null&&!cursor.isClosed() ){
			cursor.close();
		}
	}
	
	public static interface ISelectImgListener{
		public void changed();
	}

	public void setType(int type) {
		this.type = type;
	}
	public void setSelectList(ArrayList<String> selectList){
		this.selectList = selectList;
	}
}
