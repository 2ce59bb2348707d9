package com.lanrorex.enong.view.home;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalberel.enong.bean.NewsBean;
import com.lanrorex.enong.R;
import com.lanrorex.enong.home.KnowDetailActivity;

import java.util.ArrayList;

/**
 * A horizontal strip of six numbered knowledge rows that opens a detail screen on tap. setData
 * stores each whole NewsBean as its row's tag. onClick reads back its title and id as the "name"
 * and "id" extras.
 */
public class News_layout extends LinearLayout implements View.OnClickListener {
	private SparseArray<TextView> views;
	private Context mContext;

	public News_layout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		// Index-to-row map for positions 0 to 5, filled in order so that the loop below can attach
		// the click listener to each row.
		views = new SparseArray<TextView>();
		setOrientation(LinearLayout.HORIZONTAL);
		LayoutInflater.from(context).inflate(R.layout.news_layout, this);
		views.append(0, (TextView) findViewById(R.id.textview1));
		views.append(1, (TextView) findViewById(R.id.textview2));
		views.append(2, (TextView) findViewById(R.id.textview3));
		views.append(3, (TextView) findViewById(R.id.textview4));
		views.append(4, (TextView) findViewById(R.id.textview5));
		views.append(5, (TextView) findViewById(R.id.textview6));
		for (int i = 0; i < views.size(); i++) {
			TextView tv = views.get(i);
			tv.setOnClickListener(this);
		}
	}

	public News_layout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public News_layout(Context context) {
		this(context, null);
	}

	/**
	 * 设置数据
	 * 
	 * @param datas
	 */
	public void setData(ArrayList<NewsBean> datas) {
		// A null or empty list returns early and leaves the previous rows as they were.
		if (datas == null || datas.isEmpty()) {
			return;
		}
		// Expects at most six items. Each shown row gets "n、title", where n is its index plus one,
		// and any rows past the list size are hidden.
		int i = 0;
		for (; i < datas.size(); i++) {
			views.get(i).setText((i + 1) + "、" + datas.get(i).getTitle());
			views.get(i).setTag(datas.get(i));
			views.get(i).setVisibility(View.VISIBLE);
		}
		for (; i < views.size(); i++) {
			views.get(i).setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(mContext, KnowDetailActivity.class);
		// Rows never filled carry no bean, so the null check skips starting the activity for them.
		NewsBean bean = (NewsBean) v.getTag();
		if (bean != null) {
			intent.putExtra("name", bean.getTitle());
			intent.putExtra("id", bean.getId());
			mContext.startActivity(intent);
		}
	}
}
