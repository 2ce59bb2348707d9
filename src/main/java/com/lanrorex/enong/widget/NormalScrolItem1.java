/*
 * Shows job entries spread over the pages of a ViewPager, three per page, with left and right
 * arrows that step the pager and a "more" view that opens a full list screen. Call setType before
 * initData, because initData copies the stored type and flag into each page's adapter. initData
 * builds one non-scrolling list per page, and the inner pager adapter serves those lists from the
 * shared views list. A tap on a list entry turns the type, the flag and the tapped BeanJob into an
 * Intent for a detail screen.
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

import com.jalberel.enong.bean.BeanJob;
import com.lanrorex.enong.R;
import com.lanrorex.enong.adapter.NormalAdapter1;
import com.lanrorex.enong.home.BaseListActivity;
import com.lanrorex.enong.home.StationDetailActivity;
import com.lanrorex.enong.utils.Tools;
import com.lanrorex.enong.view.home.HomeDetail1Activity;
import com.lanrorex.enong.view.home.HomeDetail2Activity;

import java.util.ArrayList;

public class NormalScrolItem1 extends LinearLayout implements View.OnClickListener {
	private ImageView iv_left = null;
	private ImageView iv_right = null;
	private ViewPager viewPager = null;
	private Context mContext = null;
	private View _title = null;
	private ArrayList<NoScrollListView> views = new ArrayList<NoScrollListView>();
	/**
	 * Page index, read from the pager on each click; the arrows use it for their first and last page
	 * checks.
	 */
	private int index = 0;// 标记ViewPager代表的页数

	/**
	 * Stays 3 until initData recomputes it from the entry count; the right arrow compares the page
	 * index against total - 1.
	 */
	private int total = 3;// 最多页面数
	private View more;
	private int id;
	/**
	 * Sets the id extra on item taps (0 when true, 1 when false), is passed negated as the "flag"
	 * extra of the more screen, and is handed to every page adapter.
	 */
	boolean falg;
	/**
	 * Shared by all page lists; only items that are BeanJob instances start an activity, and any
	 * other item is ignored.
	 */
	private AdapterView.OnItemClickListener ItemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Object obj = parent.getItemAtPosition(position);
			if(obj instanceof BeanJob){
				if(falg){
					mContext.startActivity(getActivityIntent(NormalScrolItem1.this.id,0,(BeanJob)obj));
				}else{
					mContext.startActivity(getActivityIntent(NormalScrolItem1.this.id,1,(BeanJob)obj));
				}
				
			}
		}
	};

	public NormalScrolItem1(Context context) {
		this(context, null);

	}

	private ArrayList<BeanJob> values = new ArrayList<BeanJob>();

	public NormalScrolItem1(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public NormalScrolItem1(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		setOrientation(LinearLayout.VERTICAL);
		setBackgroundColor(getResources().getColor(R.color.white));
		LayoutInflater.from(context).inflate(R.layout.normal_item_layout, this);
		 this.more = findViewById(R.id.more);
		more.setOnClickListener(this);
		iv_left = (ImageView) findViewById(R.id.iv_left_arrow);
		iv_right = (ImageView) findViewById(R.id.iv_right_arrow);
		iv_left.setOnClickListener(this);
		iv_right.setOnClickListener(this);
		viewPager = (ViewPager) findViewById(R.id.vp_item_vp);
		_title = findViewById(R.id.title);
		// Style attributes are read by index: 0 is the title background, 1 the left arrow image
		// and 2 the right arrow image, and each falls back to a default drawable when unset.
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.normalView, defStyle, 0);
		_title.setBackgroundResource(a.getResourceId(0,
				R.drawable.huafei_title));
		iv_left.setImageResource(a.getResourceId(1,
				R.drawable.ic_yellow_left));
		iv_right.setImageResource(a.getResourceId(2,
				R.drawable.ic_yellow_right));
		a.recycle();

	}

	@Override
	public void onClick(View v) {

		// Re-read from the pager so that swipes made since the last click are counted before
		// stepping.
		index = viewPager.getCurrentItem();
		switch (v.getId()) {
		case R.id.more:
			Intent intent = new Intent(mContext,BaseListActivity.class);
			intent.putExtra("id", id);
			intent.putExtra("flag", falg?false:true);
			mContext.startActivity(intent);
			break;
		case R.id.iv_left_arrow:
			if (index == 0) {
				Toast.makeText(mContext, "当前已是第一页", Toast.LENGTH_SHORT).show();

			} else {
				// Pre-decrement so the pager moves to the page before the current one and index
				// matches it.
				viewPager.setCurrentItem(--index);
			}
			break;
		case R.id.iv_right_arrow:
			// With 7 entries total is 3, so on page 2 the right arrow shows the last-page toast
			// instead of moving.
			if (index >= total - 1) {
				Toast.makeText(mContext, "当前已是最后一页", Toast.LENGTH_SHORT).show();
			} else {
				viewPager.setCurrentItem(++index);
			}
			break;

		default:
			break;
		}
	}

	public void setType(int type,boolean flag) {
		this.id = type;
		this.falg = flag;
	}

	/**
	 * 初始化数据，每页三条
	 * 
	 * @param sourece
	 */
	public void initData(ArrayList<BeanJob> sourece) {
		// New entries are appended after any entries already held.
		values.addAll(sourece);
		
		// With no entries, three empty placeholders give exactly one page, so the pager is not
		// empty.
		if(values.isEmpty()){
			values.add(new BeanJob());
			values.add(new BeanJob());
			values.add(new BeanJob());
		}
		// Page count is a ceiling division by three: 7 entries give 7 / 3 = 2 plus 1 for the
		// remainder, so total = 3.
		int rem = values.size() % 3;
		rem = rem==0?0:1;
		total = (values.size() / 3)+rem;
		
		ArrayList<BeanJob> datas = null;
		for (int i = 0; i < total; i++) {
			NoScrollListView lv = new NoScrollListView(mContext);
			int startIndex = i * 3;
			// The last page is clamped to the list end: for 7 entries page 2 covers [6, 7), a
			// single entry.
			int endIndex = startIndex + 3;
			if(endIndex>values.size()){
				endIndex = values.size();
			}
			// The sublist is copied into a new list, so each page adapter holds its own list
			// rather than a view into values.
			datas = new ArrayList<BeanJob>(values.subList(startIndex, endIndex));
		 
			NormalAdapter1 ada = new NormalAdapter1(datas, mContext);
			ada.setFlag(falg);
			ada.setType(id);
			lv.setAdapter(ada);
			lv.setOnItemClickListener(ItemClick);
			views.add(lv);
		}

		// The adapter is attached only after every page is built, because getCount reads
		// views.size().
		SimpleAdapter adapter = new SimpleAdapter();
		viewPager.setAdapter(adapter);
		adapter.notifyDataSetChanged();

	}

	/**
	 * Replaces the default more-click handler, but only when Tools.ObjIsNull reports the listener
	 * as not null.
	 */
	public void setMoreOnClickListener(View.OnClickListener listener) {
		if (!Tools.ObjIsNull(listener)) {
			 more.setOnClickListener(listener);
		}
	}

	/**
	 * Each page is the prebuilt list view itself, so the view and the page object are the same
	 * instance and isViewFromObject compares identity.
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
			container.removeView(views.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = views.get(position);
			container.addView(view);
			return view;
		}
	}

	/**
	 * type picks the screen: 1 opens the station detail with no job extras, 2 to 4 open one detail
	 * screen with price and time fields, and 5 and 6 open another with area and year; every intent
	 * built here then gets type as "cd" and id as "id".
	 */
	private Intent getActivityIntent(int type,int id,BeanJob job) {
		Intent intent = null;

		switch (type) {
		case 1:
			intent = new Intent(mContext,StationDetailActivity.class);
			break;
		case 2:
		case 3:
		case 4:{
			intent = new Intent(mContext, HomeDetail1Activity.class);		
			intent.putExtra("address", job.getAddress());
			intent.putExtra("utime", job.getUtime());
			intent.putExtra("price",job.getPrice());
			intent.putExtra("tel", job.getTel());
			intent.putExtra("time", job.getEtime());
			intent.putExtra("name", job.getTname());
			intent.putExtra("typename",job.getTypename());
			intent.putExtra("userid", job.getUserid());
			break;
		}
		case 5:
		case 6:{
			intent = new Intent(mContext, HomeDetail2Activity.class);
			intent.putExtra("address", job.getAddress());
			intent.putExtra("tel", job.getTel());
			intent.putExtra("name", job.getTname());
			intent.putExtra("area", job.getArea());
			intent.putExtra("time", job.getYear());
			intent.putExtra("type",job.getTypename());
			intent.putExtra("userid", job.getUserid());
			intent.putExtra("actname", job.getActname());
			break;
		}
			
		}
		intent.putExtra("cd", type);
		intent.putExtra("id", id);
		return intent;

	}

	/**
	 * Overrides the title background that was set from the style attribute in the constructor.
	 */
	public void setImageSource(int backGround) {

		this._title.setBackgroundResource(backGround);

	}
}
