/*
 * Binds station records into list rows, writing the title, contact name, phone and address of each
 * bean into the four text views of the row layout.
 */
package com.lanrorex.enong.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.jalberel.enong.bean.BeanStation;
import com.lanrorex.enong.R;

import java.util.ArrayList;

public class NormalAdapter extends AbsAdapter<BeanStation> {

	public NormalAdapter(ArrayList<BeanStation> mList, Context mContext) {
		super(mList, mContext);
	}

	@Override
	protected int getViewId() {
		return R.layout.list_nromal_item;
	}

	@Override
	protected void setDate(View view, BeanStation t,
			com.lanrorex.enong.adapter.AbsAdapter.ViewHolder viewHolder,
			int position) {
		// NormalAdapter1 uses the same layout and ids, so changing list_nromal_item affects both
		// lists.
		TextView title = (TextView) viewHolder.findView(view, R.id.tv_messure_title);
		TextView name = (TextView) viewHolder.findView(view, R.id.tv_messure_name);
		TextView phone = (TextView) viewHolder.findView(view, R.id.tv_messure_phone);
		TextView address = (TextView) viewHolder.findView(view, R.id.tv_messure_address);
		title.setText(t.getTitle());
		name.setText(t.getCname());
		phone.setText(t.getCtel());
		address.setText(t.getAddress());
	}

}
