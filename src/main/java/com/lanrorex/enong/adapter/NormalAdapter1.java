/*
 * Binds job-type records into the shared row layout and picks labels by the type set through
 * setType, which must be called before the list draws. Types 1, 5 and 6 fill the second line.
 * Types 2 to 4 hide that line in red and add a category label to the title. All types show the
 * address and etime.
 */
package com.lanrorex.enong.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.jalberel.enong.bean.BeanJob;
import com.lanrorex.enong.R;

import java.util.ArrayList;

public class NormalAdapter1 extends AbsAdapter<BeanJob> {
	/**
	 * Grey used for the second line in types 1 and 6.
	 */
	private int color = Color.rgb(102, 102, 102);
	/**
	 * The default 0 matches no case, so only the address and time lines are filled.
	 */
	private int type;

	public void setType(int type) {
		this.type = type;
	}

	private boolean flag;

	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	public NormalAdapter1(ArrayList<BeanJob> mList, Context mContext) {
		super(mList, mContext);
	}

	@Override
	protected int getViewId() {
		return R.layout.list_nromal_item;
	}

	@Override
	protected void setDate(View view, BeanJob t,
			com.lanrorex.enong.adapter.AbsAdapter.ViewHolder viewHolder,
			int position) {
		TextView title = (TextView) viewHolder.findView(view, R.id.tv_messure_title);
		TextView name = (TextView) viewHolder.findView(view, R.id.tv_messure_name);
		TextView phone = (TextView) viewHolder.findView(view, R.id.tv_messure_phone);
		TextView address = (TextView) viewHolder.findView(view, R.id.tv_messure_address);
		// The name view is the second line: price in type 1 and land type in types 5 and 6. Types
		// 2 to 4 make it INVISIBLE, which keeps its space in the row.
		switch (type) {
		case 1:
			name.setText(t.getPrice());
			title.setText(t.getTypename());
			name.setTextColor(color);
			break;
		case 2:
			name.setTextColor(Color.RED);
			title.setText("工种: " + t.getTypename());
			if (flag) {
				name.setVisibility(View.INVISIBLE);
			} else {
				name.setVisibility(View.INVISIBLE);
			}
			break;
		case 3:
			name.setTextColor(Color.RED);
			title.setText("农机: " + t.getTypename());
			if (flag) {
				name.setVisibility(View.INVISIBLE);
			} else {
				name.setVisibility(View.INVISIBLE);
			}
			break;
		case 4:
			name.setTextColor(Color.RED);
			title.setText("劳务形式: " + t.getTypename());
			if (flag) {
				name.setVisibility(View.INVISIBLE);
			} else {
				name.setVisibility(View.INVISIBLE);
			}
			break;
		case 5:
			// For example, year 3 with land type X shows 租地年限: 3年 above 土地类型: X.
			title.setText("租地年限: " + t.getYear() + "年");
			name.setText("土地类型: " + t.getTypename());
			break;
		case 6:
			title.setText("托管方式: " + t.getActname());
			name.setText("土地类型: " + t.getTypename());
			name.setTextColor(color);
			break;

		default:
			break;
		}

		// Filled outside the switch, so every type, including unmatched ones, gets the address.
		// The phone view holds etime here.
		address.setText("地点: " + t.getAddress());
		phone.setText(t.getEtime());
	}
}
