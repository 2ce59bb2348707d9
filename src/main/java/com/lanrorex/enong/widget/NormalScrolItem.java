/*
 * Vertical card that splits a list of BeanStation items into ViewPager pages of three, each page a
 * NoScrollListView backed by a NormalAdapter. Arrow views step the pager and show a toast at
 * either end. The more view opens BaseListActivity with the id and flag from setType, and tapping
 * a row opens a detail activity chosen by that same id. setType therefore has to be called before
 * the user can click, and initData builds the pages.
 */
package com.lanrorex.enong.widget;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.jalberel.enong.bean.BeanStation;
import com.lanrorex.enong.R;
import com.lanrorex.enong.adapter.NormalAdapter;
import com.lanrorex.enong.home.BaseListActivity;
import com.lanrorex.enong.home.StationDetailActivity;
import com.lanrorex.enong.utils.Tools;
import com.lanrorex.enong.view.home.HomeDetail1Activity;
import com.lanrorex.enong.view.home.HomeDetail2Activity;

import java.util.ArrayList;

public class NormalScrolItem extends LinearLayout implements View.OnClickListener {

	private ImageView iv_left = null;
	private ImageView iv_right = null;
	private ViewPager viewPager = null;
	private Context mContext = null;
	private View _title = null;
	/**
	 * Passed as the "flag" extra when more is tapped.
	 */
	boolean falg;
	/**
	 * Selects the detail activity in getActivityIntent and is passed as the "id" extra to
	 * BaseListActivity.
	 */
	private int id;
	private View more;

	public NormalScrolItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		setOrientation(LinearLayout.VERTICAL);
		setBackgroundColor(getResources().getColor(R.color.white));
		LayoutInflater.from(context).inflate(R.layout.normal_item_layout, this);
		more = findViewById(R.id.more);
		more.setOnClickListener(this);
		iv_left = (ImageView) findViewById(R.id.iv_left_arrow);
		iv_right = (ImageView) findViewById(R.id.iv_right_arrow);
		iv_left.setOnClickListener(this);
		iv_right.setOnClickListener(this);
		viewPager = (ViewPager) findViewById(R.id.vp_item_vp);
		_title = findViewById(R.id.title);

		// normalView 属性下标：0 标题背景，1 左箭头，2 右箭头
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.normalView, defStyle, 0);
		// Each resource falls back to these defaults when its attribute is not set.
		_title.setBackgroundResource(a.getResourceId(0, R.drawable.huafei_title));
		iv_left.setImageResource(a.getResourceId(1, R.drawable.ic_yellow_left));
		iv_right.setImageResource(a.getResourceId(2, R.drawable.ic_yellow_right));
		a.recycle();
	}

	public NormalScrolItem(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public NormalScrolItem(Context context) {
		this(context, null);
	}

	private ArrayList<NoScrollListView> views = new ArrayList<NoScrollListView>();
	/**
	 * index is taken from the pager's current page on each click, so swipes are reflected.
	 */
	private int index = 0;
	/**
	 * Number of pages. It stays 3 until initData recomputes it, so the right arrow's end check
	 * assumes three pages before data arrives.
	 */
	private int total = 3;

	@Override
	public void onClick(View view) {
		index = viewPager.getCurrentItem();
		switch (view.getId()) {
		case R.id.more:
			Intent intent = new Intent(mContext, BaseListActivity.class);
			intent.putExtra("id", id);
			intent.putExtra("flag", falg);
			mContext.startActivity(intent);
			break;
		case R.id.iv_left_arrow:
			// On the first page, a toast is shown instead of moving.
			if (index == 0) {
				Toast.makeText(mContext, "当前已是第一页", Toast.LENGTH_SHORT).show();
			} else {
				viewPager.setCurrentItem(--index);
			}
			break;
		case R.id.iv_right_arrow:
			// With 2 pages, index 1 satisfies 1 >= 1, so the last-page toast shows.
			if (index >= total - 1)
				Toast.makeText(mContext, "当前已是最后一页", Toast.LENGTH_SHORT).show();
			else {
				viewPager.setCurrentItem(++index);
			}
			break;
		}
	}

	public void setType(int i, boolean flag) {
		id = i;
		falg = flag;
	}

	private ArrayList<BeanStation> values = new ArrayList<BeanStation>();
	/**
	 * Opens the detail activity for this card's id and passes the tapped BeanStation as the "data"
	 * extra. The qualified NormalScrolItem.this.id is needed because the parameter id shadows the
	 * field.
	 */
	private AdapterView.OnItemClickListener ItemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			mContext.startActivity(getActivityIntent(NormalScrolItem.this.id, 0).putExtra("data",
					(BeanStation) parent.getItemAtPosition(position)));
		}
	};

	/**
	 * 初始化数据
	 * 
	 * @param sourece
	 */
	public void initData(ArrayList<BeanStation> sourece) {
		// Items are appended and views is not cleared, so each call adds pages to those already
		// built.
		values.addAll(sourece);
		// An empty source gets three blank beans, so one page still shows.
		if (values.isEmpty()) {
			// 添加3个空内容占位置
			values.add(new BeanStation());
			values.add(new BeanStation());
			values.add(new BeanStation());
		}
		// Rounds up to whole pages of three: 7 items give 7/3 = 2, plus 1 for the remainder, so 3
		// pages.
		total = values.size() / 3 + (values.size() % 3 == 0 ? 0 : 1);
		for (int j = 0; j < total; j++) {
			NoScrollListView lv = new NoScrollListView(mContext);
			// Page j takes items 3j up to min(3j+3, size); for 7 items the last page is subList(6,
			// 7). Each page gets its own copy of the slice.
			ArrayList<BeanStation> datas = new ArrayList<BeanStation>(values.subList(j * 3, (j * 3 + 3 < values.size() ? j * 3
					+ 3 : values.size())));
			NormalAdapter adapter = new NormalAdapter(datas, mContext);
			lv.setAdapter(adapter);
			lv.setOnItemClickListener(ItemClick);
			views.add(lv);
		}
		// A new pager adapter is set on every call, covering all pages in views.
		SimpleAdapter adapter = new SimpleAdapter();
		viewPager.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	public void setMoreOnClickListener(OnClickListener listener) {
		// A null listener is ignored. A non-null one replaces the built-in handler that opens
		// BaseListActivity.
		if (!Tools.ObjIsNull(listener)) {
			more.setOnClickListener(listener);
		}
	}

	/**
	 * Only c from 1 to 6 creates an intent, so c must be in that range. Categories 2 to 4 share
	 * one activity, and 5 and 6 share another.
	 */
	private Intent getActivityIntent(int c, int id) {
		Intent intent = null;
		switch (c) {
		case 1:
			intent = new Intent(mContext, StationDetailActivity.class);
			break;
		case 2:
		case 3:
		case 4:
			intent = new Intent(mContext, HomeDetail1Activity.class);
			break;
		case 5:
		case 6:
			intent = new Intent(mContext, HomeDetail2Activity.class);
			break;
		default:
			break;
		}
		// The category goes in "cd", and the second argument goes in "id".
		intent.putExtra("cd", c);
		intent.putExtra("id", id);
		return intent;
	}

	public void setImageSource(int title) {
		_title.setBackgroundResource(title);
	}

	/**
	 * Pages are the stored list views, and each view is also its own key.
	 */
	private class SimpleAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return views == null ? 0 : views.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The view to detach is looked up by position in views.
			container.removeView(views.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = views.get(position);
			container.addView(view);
			return view;
		}
	}

}
