/*
 * Shows a list of BeanStation entries through the AbsAdapter base, which inflates the normal
 * list-item layout for each row. setDate fills four text views of each row with the station's
 * title, Cname, address and Ctel values, found through the holder's findView.
 */
package com.lanrorex.enong.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.jalberel.enong.bean.BeanStation;
import com.lanrorex.enong.R;

import java.util.ArrayList;

public class StationAdapter extends AbsAdapter<BeanStation>{

	public StationAdapter(ArrayList<BeanStation> mList, Context mContext) {
		super(mList, mContext);
	}

	@Override
	protected int getViewId() {
		return R.layout.list_nromal_item;
	}

	@Override
	protected void setDate(View view, BeanStation t, ViewHolder viewHolder, int position) {
		((TextView) viewHolder.findView(view, R.id.tv_messure_title)).setText(t.getTitle());
		((TextView) viewHolder.findView(view,R.id.tv_messure_name)).setText(t.getCname());
		((TextView) viewHolder.findView(view,R.id.tv_messure_address)).setText(t.getAddress());
		((TextView) viewHolder.findView(view,R.id.tv_messure_phone)).setText(t.getCtel());		
	}

}
