/*
 * Renders each BeanType as a text cell and highlights the one whose typeid equals id.
 */
package com.lanrorex.enong.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.jalberel.enong.bean.BeanType;
import com.lanrorex.enong.R;

import java.util.ArrayList;

/**
 * 车型横向列表，id 为选中车型的 typeid
 */
public class CarTypeAdapter extends AbsAdapter<BeanType> {

	/**
	 * A change takes effect only when rows are redrawn; the default of 0 highlights any type whose
	 * typeid is 0.
	 */
	public int id;

	public CarTypeAdapter(Context context, ArrayList<BeanType> list) {
		super(list, context);
	}

	@Override
	protected int getViewId() {
		return R.layout.cartype_item;
	}

	@Override
	protected void setDate(View view, BeanType t, ViewHolder viewHolder, int position) {
		TextView tv = (TextView) viewHolder.findView(view, R.id.cartype_item);
		tv.setText(t.getTitle());
		tv.setBackgroundResource(t.getTypeid() == id ? R.color.title_bg : R.color.white);
	}
}
