/*
 * Lists strings through the AbsAdapter base, giving it the small grid-item layout to inflate
 * through getViewId.
 */
package com.lanrorex.enong.adapter;

import android.content.Context;
import android.view.View;

import com.lanrorex.enong.R;

import java.util.ArrayList;

public class SmallProductAdapter extends AbsAdapter<String>{

	public SmallProductAdapter(ArrayList<String> mList, Context mContext) {
		super(mList, mContext);
	}

	@Override
	protected int getViewId() {
		return R.layout.gird_buy_smallitem;
	}

	@Override
	protected void setDate(View view, String t, ViewHolder viewHolder, int position) {
		
	}

}
