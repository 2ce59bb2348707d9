/*
 * A white vertical block of five numbered news rows that opens a news detail screen on tap.
 * setDatas numbers the rows and stores each item's id as the row's tag. onClick reads that tag
 * back and passes it as the "id" extra.
 */
package com.lanrorex.enong.view.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalberel.enong.bean.NewsBean;
import com.lanrorex.enong.R;
import com.lanrorex.enong.home.NewsDetailActivity;

import java.util.ArrayList;

public class News1Layout extends LinearLayout implements View.OnClickListener {
	private TextView t1, t2, t3, t4, t5;
	/**
	 * Maps positions 0 to 4 to the five rows, so setDatas can address rows by list index.
	 */
	private SparseArray<TextView> views = new SparseArray<TextView>();
	private Context mContext;

	public News1Layout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		setOrientation(LinearLayout.VERTICAL);
		setBackgroundColor(Color.WHITE);
		LayoutInflater.from(context).inflate(R.layout.new_layout1, this);
		t1 = (TextView) findViewById(R.id.textView1);
		t2 = (TextView) findViewById(R.id.textView2);
		t3 = (TextView) findViewById(R.id.textView3);
		t4 = (TextView) findViewById(R.id.textView4);
		t5 = (TextView) findViewById(R.id.textView5);
		t1.setOnClickListener(this);
		t2.setOnClickListener(this);
		t3.setOnClickListener(this);
		t4.setOnClickListener(this);
		t5.setOnClickListener(this);
		views.append(0, t1);
		views.append(1, t2);
		views.append(2, t3);
		views.append(3, t4);
		views.append(4, t5);
	}

	public News1Layout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public News1Layout(Context context) {
		this(context, null);
	}

	/**
	 * 设置数据
	 * 
	 * @param datas
	 */
	public void setDatas(ArrayList<NewsBean> datas) {
		// A null or empty list returns early and leaves the rows as they were.
		if (datas == null || datas.isEmpty()) {
			return;
		}
		// Expects at most five items, one per row. With three items, rows 0 to 2 show "1、", "2、"
		// and "3、" titles, and rows 3 and 4 are hidden.
		int i = 0;
		for (; i < datas.size(); i++) {
			views.get(i).setText((i + 1) + "、" + datas.get(i).getTitle());
			// The tag is an Integer built from the bean's id, which onClick parses back to an int.
			views.get(i).setTag(Integer.valueOf(datas.get(i).getId()));
			views.get(i).setVisibility(View.VISIBLE);
		}
		for (; i < views.size(); i++) {
			views.get(i).setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// Rows that were never filled have no tag, so tapping them does nothing.
		if (v.getTag() != null) {
			int id = Integer.parseInt(v.getTag().toString());
			Intent intent = new Intent(mContext, NewsDetailActivity.class);
			intent.putExtra("id", id);
			mContext.startActivity(intent);
		}
	}
}
