/*
 * Inflates ebuy_grid_item for each string in the list but binds nothing, so every cell shows the
 * layout's default content.
 */
package com.lanrorex.enong.adapter;

import android.content.Context;
import android.view.View;

import com.lanrorex.enong.R;

import java.util.ArrayList;

public class EbuyAdapter extends AbsAdapter<String> {

	public EbuyAdapter(ArrayList<String> mList, Context mContext) {
		super(mList, mContext);
	}

	@Override
	protected int getViewId() {
		return R.layout.ebuy_grid_item;
	}

	@Override
	protected void setDate(View view, String t, ViewHolder viewHolder,
			int position) {
	}

}
