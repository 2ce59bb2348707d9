/*
 * simple_spinner_item has a TextView as its root, so setDate casts the row view directly to
 * TextView and shows the category title.
 */
package com.lanrorex.enong.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.jalberel.enong.bean.BeanType;

import java.util.ArrayList;

/**
 * 下拉列表：分类名称
 */
public class SpinnerAdapter extends AbsAdapter<BeanType> {

	public SpinnerAdapter(Context mContext, ArrayList<BeanType> mList) {
		super(mList, mContext);
	}

	@Override
	protected int getViewId() {
		return android.R.layout.simple_spinner_item;
	}

	@Override
	protected void setDate(View view, BeanType t, ViewHolder viewHolder, int position) {
		((TextView) view).setText(t.getTitle());
	}
}
