/*
 * Shows a grid of chosen picture paths. Unless postTopicType is -2, one extra add cell follows,
 * whose image depends on whether the type is -1. getCount, getItem and getView are overridden
 * here, so getViewId and setDate have no role. A delete tap removes the path from the list,
 * reports it through ISelectedPicOperate and redraws. Tapping the add cell asks the listener for a
 * new picture.
 */
package com.lanrorex.enong.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanrorex.enong.R;
import com.lanrorex.enong.utils.ImageLoaderUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class SelectedPicAdater extends AbsAdapter<String> {

	private ImageLoader loader;
	private LayoutInflater inflater;
	private boolean isEditMode = true;
	private ISelectedPicOperate iSelectedPicOperate;
	/**
	 * Starts at 0, so every cell's image stays hidden until setMax is called with a larger value.
	 */
	private int MaxNumber = 0;

	private int postTopicType;

	public SelectedPicAdater(Context context, ArrayList<String> mList, int postTopicType) {
		super(mList, context);
		loader = ImageLoader.getInstance();
		inflater = LayoutInflater.from(context);
		this.postTopicType = postTopicType;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getCount() {
		if (mList == null) {
			return 0;
		}
		// type -2 shows no trailing "add" cell
		if (postTopicType == -2) {
			// For example, three paths give 3 cells for type -2 and 4 for other types, the fourth
			// being the add cell.
			return mList.size();
		} else {
			return mList.size() + 1;
		}
	}

	@Override
	public String getItem(int position) {
		// A position equal to the list size maps to the marker string add, matching the extra cell
		// counted in getCount.
		return mList == null ? null : (position == mList.size() ? "add"
				: mList.get(position));
	}

	/**
	 * A null argument is ignored and the current list is kept.
	 */
	public void setData(ArrayList<String> data) {
		if (data != null) {
			this.mList = data;
			notifyDataSetChanged();
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_new_topic_selected_image, parent, false);
			holder = new ViewHolder();
			holder.square_image_iv = (ImageView) convertView
					.findViewById(R.id.square_image_iv);
			holder.del = (ImageView) convertView.findViewById(R.id.del);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Positions below the list size are real pictures; a position equal to the size is the add
		// cell.
		if (position != mList.size()) {
			final String filePath = mList.get(position);
			if (isEditMode) {
				holder.del.setVisibility(View.VISIBLE);
			} else {
				holder.del.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(filePath)
					&& filePath.startsWith("http://")) {
				ImageLoaderUtils.displayPic(filePath, holder.square_image_iv);
			} else {
				ImageLoaderUtils.displayPic("file://"+filePath, holder.square_image_iv);
			}
			
			holder.del.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Removes by the position captured when the cell was bound. The redraw that
					// follows rebinds every cell, so the shifted positions get fresh listeners.
					mList.remove(position);
					if (iSelectedPicOperate != null) {
						iSelectedPicOperate.del(filePath);
					}
					notifyDataSetChanged();
				}
			});
			// Checked after edit mode, so type -2 hides the delete button whatever isEditMode
			// says.
			if (postTopicType == -2) {
				holder.del.setVisibility(View.GONE);
			}
		} else {
			holder.del.setVisibility(View.GONE);
			if (postTopicType == -1) {
				loader.displayImage("drawable://" + R.drawable.un_select_head,
						holder.square_image_iv);
			} else {
				loader.displayImage("drawable://"
						+ R.drawable.iphoto_add_frame_btn,
						holder.square_image_iv);
			}
		}
		// For example, after setMax(9) positions 0 to 8 show their image and any later cell is
		// hidden.
		if (position < MaxNumber) {
			holder.square_image_iv.setVisibility(View.VISIBLE);
			holder.square_image_iv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Only the add cell reacts. The listener is called without a null check, so it
					// must be set before this tap.
					if (position == mList.size()) {
						iSelectedPicOperate.addNewPic();
					}
				}
			});
		} else {
			holder.square_image_iv.setVisibility(View.GONE);
		}
		return convertView;
	}

	public void setEditMode(boolean flag) {
		this.isEditMode = flag;
	}

	public void setMax(int MaxNumber) {
		this.MaxNumber = MaxNumber;
	}

	public void setiSelectedPicOperate(ISelectedPicOperate iSelectedPicOperate) {
		this.iSelectedPicOperate = iSelectedPicOperate;
	}

	public static interface ISelectedPicOperate {
		public void addNewPic();

		public void del(String filePath);
	}

	private class ViewHolder {
		private ImageView square_image_iv;
		private ImageView del;
	}

	/**
	 * Returns 0 because getView inflates its own layout.
	 */
	@Override
	protected int getViewId() {
		return 0;
	}

	@Override
	protected void setDate(View view, String t,
			com.lanrorex.enong.adapter.AbsAdapter.ViewHolder viewHolder,
			int position) {

	}
}
