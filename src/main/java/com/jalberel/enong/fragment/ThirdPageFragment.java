/*
 * Builds a page with two horizontally paged strips of listings, one for sell offers and one for
 * buy requests. initData fetches the first server page of each. Each non-empty response becomes
 * one NoScrollListView that is appended to the strip's view list, and the ViewPager is then
 * notified. The left and right arrow buttons move through the loaded pages. Pressing right on the
 * last page requests the next server page, whose number is the count of loaded pages plus 1. The
 * remaining buttons open the publish, sell, buy and full-listing activities.
 */
package com.jalberel.enong.fragment;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalberel.enong.bean.BeanHangQing;
import com.jalberel.enong.bean.BeanShangJiBuy;
import com.jalberel.enong.bean.BeanShangJiSail;
import com.jalberel.enong.shangji.BuyActivity;
import com.jalberel.enong.shangji.BuyDetailActivity;
import com.jalberel.enong.shangji.MyPublishActivity;
import com.jalberel.enong.shangji.ProductDetailActivity;
import com.jalberel.enong.shangji.SailActivity;
import com.jalberel.enong.shangji.ShangJiListActivity;
import com.lanrorex.enong.R;
import com.lanrorex.enong.adapter.AbsAdapter;
import com.lanrorex.enong.utils.ImageLoaderUtils;
import com.lanrorex.enong.utils.JsonUtil;
import com.lanrorex.enong.widget.NoScrollListView;
import com.lanrorex.enong.widget.RoundAngleImageView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.List;

public class ThirdPageFragment extends BaseFragment implements View.OnClickListener {
	/**我的发布*/
	private ImageView myPublish;
	/**出售更多*/
	private ImageButton sMore;
	/**求购更多*/
	private ImageButton bMore;
	/**我要求购*/
	private RelativeLayout buy;
	/**我要出售*/
	private RelativeLayout sail;
	
	/**
	 * Pager for the sell strip. Its adapter reads supportViews directly, where index i holds the
	 * view for server page i+1.
	 */
	private ViewPager supportViewPager;
	private MyPagerAdapter supportAdapter;
	private List<View> supportViews = new ArrayList<View>();
	
	private RelativeLayout sLeft,sRight;
	/**
	 * pageid for the next getSailList call.
	 */
	private int sCurPage = 1;
	
	private List<View> buyViews = new ArrayList<View>();
	private MyPagerAdapter buyAdapter;
	private ViewPager buyViewPager;
	
	private RelativeLayout bLeft,bRight;
	/**
	 * pageid for the next getBuyList call.
	 */
	private int bCurPage = 1;
	
	/**
	 * init only resets and fetches while this is false.
	 */
	private boolean isAdd = false;
    /**
     * flag_support and flag_buy are passed as the "flag" extra to ShangJiListActivity, to open
     * either the sell or the buy full listing.
     */
    private final int flag_support = 101 , flag_buy = 102, flag_HQ = 103;
	@Override
	public int setViewId() {
		return R.layout.fragment_third_page_layout;
	}
	
	@Override
	public void initView(View view) {
		// requestData has an empty body in this class; the network fetches start from initData
		// through init.
		requestData();
		myPublish = (ImageView) view.findViewById(R.id.third_page_fragment_my_publish);
		myPublish.setOnClickListener(this);
		
		sMore = (ImageButton) view.findViewById(R.id.third_page_fragment_support_more);
		bMore = (ImageButton) view.findViewById(R.id.third_page_fragment_buy_more);
		sMore.setOnClickListener(this);
		bMore.setOnClickListener(this);
		
		buy = (RelativeLayout) view.findViewById(R.id.third_page_fragment_buy);
		buy.setOnClickListener(this);
		
		sail = (RelativeLayout) view.findViewById(R.id.third_page_fragment_sail);
		sail.setOnClickListener(this);
		
		// The adapter keeps a reference to supportViews itself, so views appended later appear
		// after notifyDataSetChanged.
		supportAdapter = new MyPagerAdapter(supportViews);
		supportViewPager = (ViewPager) view.findViewById(R.id.third_page_fragment_support_viewPager);
		// Leaves a 20-pixel gap between adjacent pages.
		supportViewPager.setPageMargin(20);
		supportViewPager.setAdapter(supportAdapter);
		
		sLeft = (RelativeLayout) view.findViewById(R.id.support_left);
		sRight = (RelativeLayout) view.findViewById(R.id.support_right);
		sLeft.setOnClickListener(this);
		sRight.setOnClickListener(this);
		
		buyAdapter = new MyPagerAdapter(buyViews);
		buyViewPager = (ViewPager) view.findViewById(R.id.third_page_fragment_buy_viewPager);
		buyViewPager.setPageMargin(20);
		buyViewPager.setAdapter(buyAdapter);
		
		bLeft = (RelativeLayout) view.findViewById(R.id.buy_left);
		bRight = (RelativeLayout) view.findViewById(R.id.buy_right);
		bLeft.setOnClickListener(this);
		bRight.setOnClickListener(this);
	}

	@Override
	public void initData() {
		init();
	}
	
	private void init(){
		if(!isAdd){
			supportViews.clear();
			buyViews.clear();
			// Clears the loaded pages and resets both counters, so the two fetches below ask for
			// pageid 1.
			sCurPage = bCurPage = 1;
			getSailList();
			getBuyList();
		}
	}
	@Override
	public void requestData() {
		
	}

	@Override
	public void destoryResouce() {
		
	}
	
	/**
	 * Wraps one response's beans in a new list view and appends it as the last sell page. The
	 * notify call makes the pager's page count grow by one.
	 */
	private void getSailAdapter(ArrayList<BeanShangJiSail> beans){
		NoScrollListView nListView = new NoScrollListView(mActivity);
		nListView.setAdapter(new AbsAdapter<BeanShangJiSail>(beans, mActivity) {
			@Override
			protected int getViewId() {
				return R.layout.third_page_support_list_item;
			}

			@Override
			protected void setDate(View view, final BeanShangJiSail t,
					ViewHolder viewHolder, int position) {
				RoundAngleImageView image = (RoundAngleImageView) viewHolder.findView(view, R.id.roundImageView);
				TextView title = (TextView) viewHolder.findView(view, R.id.title);
				TextView price = (TextView) viewHolder.findView(view, R.id.price);
				TextView address = (TextView) viewHolder.findView(view, R.id.address);
				TextView linkmen = (TextView) viewHolder.findView(view, R.id.linkmen);
				TextView time = (TextView) viewHolder.findView(view, R.id.time);
				
				// picurl is used as a path relative to the server address and is joined to it
				// here.
				ImageLoaderUtils.displayPic(
						"http://api.example/" + t.picurl,image, R.drawable.ic_icon);
				title.setText(t.title);
				time.setText(t.etime);
				// A price of "3" with bnote "斤" is shown as "3元/斤".
				price.setText(t.price + "元/" + t.bnote);
				address.setText(t.address);
				linkmen.setText(t.uname);
				
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mActivity, ProductDetailActivity.class);
						intent.putExtra("data", t);
						startActivity(intent);
					}
				});
			}
		});
		supportViews.add(nListView);
		supportAdapter.notifyDataSetChanged();
	}
	
	private void getSailList(){
		RequestParams params = new RequestParams();
		// Every request also sends isindex "1".
		params.addBodyParameter("pageid", sCurPage + "");
		params.addBodyParameter("isindex", "1");
		getClient().doPOST("http://api.example/api/produce/slist", params,
				new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				if(response == null || response.result == null) return;
				try {
					ArrayList<BeanShangJiSail> list = JsonUtil.getJsonNoSourceList(response.result, BeanShangJiSail.class);
					    // When the list is empty, only a "no more data" toast is shown; no page is
					    // appended, so a right-arrow press stays on the current last page.
					    if(list != null && list.size() > 0){
					    	getSailAdapter(list);
					    }else{
					    	Toast.makeText(mActivity, "没有更多数据", Toast.LENGTH_SHORT).show();
					    }
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {

			}
		});
	}
	
	private void getBuyAdapter(ArrayList<BeanShangJiBuy> beans){
		NoScrollListView nListView = new NoScrollListView(mActivity);
		nListView.setAdapter(new AbsAdapter<BeanShangJiBuy>(beans, mActivity) {
			@Override
			protected int getViewId() {
				return R.layout.third_page_buy_list_item;
			}

			@Override
			protected void setDate(View view, final BeanShangJiBuy t,
					ViewHolder viewHolder, int position) {
				TextView title = (TextView) viewHolder.findView(view, R.id.title);
				TextView buyNum = (TextView) viewHolder.findView(view, R.id.buyNum);
				TextView time = (TextView) viewHolder.findView(view, R.id.time);
				// Hides the view with id ttt12312 on every buy row.
				viewHolder.findView(view, R.id.ttt12312).setVisibility(View.GONE);
				
				title.setText(t.catename);
				// INVISIBLE keeps the space of the time field in the row layout while showing
				// nothing.
				time.setVisibility(View.INVISIBLE);
				// The quantity and unit are concatenated, so num "10" with bnote "吨" is shown as
				// "10吨".
				buyNum.setText(t.num + t.bnote);
				
				view.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mActivity,BuyDetailActivity.class);
						intent.putExtra("data", t);
						startActivity(intent);
					}
				});
			}
		});
		buyViews.add(nListView);
		buyAdapter.notifyDataSetChanged();
	}
	
	private void getBuyList(){
		RequestParams params = new RequestParams();
		params.addBodyParameter("pageid", bCurPage + "");
		params.addBodyParameter("isindex", "1");
		getClient().doPOST("http://api.example/api/produce/blist", params,
				new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				if(response == null || response.result == null) return;
				try {
					ArrayList<BeanShangJiBuy> list = JsonUtil.getJsonNoSourceList(response.result, BeanShangJiBuy.class);
					    if(list != null && list.size() > 0){
					    	getBuyAdapter(list);
					    }else{
					    	Toast.makeText(mActivity, "没有更多数据", Toast.LENGTH_SHORT).show();
					    }
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {

			}
		});
	}
	
	/**
	 * Builds a list view of market-quote rows from the given beans.
	 */
	private void getHangQingAdapter(ArrayList<BeanHangQing> beans){
		NoScrollListView nListView = new NoScrollListView(mActivity);
		nListView.setAdapter(new AbsAdapter<BeanHangQing>(beans, mActivity) {
			@Override
			protected int getViewId() {
				return R.layout.third_page_hangqing_list_item;
			}
			@Override
			protected void setDate(final View view, final BeanHangQing t,
					ViewHolder viewHolder, int position) {
				TextView title = (TextView) viewHolder.findView(view, R.id.title);
				TextView address = (TextView) viewHolder.findView(view, R.id.address);
				TextView price = (TextView) viewHolder.findView(view, R.id.price);
				
				title.setText(t.title);
				// TextUtils.isEmpty is true for both null and "", so a missing price shows the
				// "暂无报价" text instead of "元/" followed by the unit.
				if(TextUtils.isEmpty(t.price)){
					price.setText("暂无报价");
				}else{
					price.setText(t.price + "元/" + t.bnote);
				}
			}
		});
	}
	
	/**
	 * Posts with no body parameters; a non-empty result is passed to getHangQingAdapter.
	 */
	private void getHangQingList(){
		RequestParams params = new RequestParams();
		getClient().doPOST("http://api.example/api/produce/hlist", params,
				new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				if(response == null || response.result == null) return;
				try {
					ArrayList<BeanHangQing> list = JsonUtil.getJsonNoSourceList(response.result, BeanHangQing.class);
					    if(list != null && list.size() > 0){
					    	getHangQingAdapter(list);
					    }else{
					    	Toast.makeText(mActivity, "没有更多数据", Toast.LENGTH_SHORT).show();
					    }
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {

			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.third_page_fragment_my_publish:
			Intent intent = new Intent(mActivity, MyPublishActivity.class);
			this.startActivity(intent);
			break;
		case R.id.third_page_fragment_sail:
			Intent i = new Intent(mActivity, SailActivity.class);
			this.startActivity(i);
			break;
		case R.id.third_page_fragment_buy:
			Intent i2 = new Intent(mActivity, BuyActivity.class);
			this.startActivity(i2);
			break;
		case R.id.third_page_fragment_support_more://出售更多
			Intent i3 = new Intent(mActivity, ShangJiListActivity.class);
			i3.putExtra("flag", flag_support);
			this.startActivity(i3);
			break;
		case R.id.support_left:
			// Moving left from item 1 gives 0, so the "already first page" toast is shown while
			// the pager also moves to item 0; from item 0 it is clamped to 0.
			int cur = supportViewPager.getCurrentItem();
			-- cur;
			if(cur <= 0){
				cur = 0;
				Toast.makeText(mActivity, "这已经是第一页了", Toast.LENGTH_SHORT).show();
			}
			supportViewPager.setCurrentItem(cur , true);
			break;
		case R.id.support_right:
			// With 2 pages loaded and item 1 showing, next becomes 2, which equals the size. The
			// pager then stays on item 1, sCurPage becomes 3 and page 3 is requested. When the
			// response arrives it is appended as item 2, and another press moves to it.
			int next = supportViewPager.getCurrentItem();
			next ++;
			if(next == supportViews.size()){
				next = supportViews.size() - 1;
				sCurPage = supportViews.size() + 1;
				getSailList();
			}
			supportViewPager.setCurrentItem(next , true);
			break;
		case R.id.third_page_fragment_buy_more://求购更多
			Intent i4 = new Intent(mActivity, ShangJiListActivity.class);
			i4.putExtra("flag", flag_buy);
			this.startActivity(i4);
			break;
		case R.id.buy_left:
			int bCur = buyViewPager.getCurrentItem();
			-- bCur;
			if(bCur <= 0){
				bCur = 0;
				Toast.makeText(mActivity, "这已经是第一页了", Toast.LENGTH_SHORT).show();
			}
			buyViewPager.setCurrentItem(bCur , true);
			break;
		case R.id.buy_right:
			// Mirrors the sell-strip logic: on the last buy page it requests server page
			// buyViews.size()+1 and stays where it is.
			int bNext = buyViewPager.getCurrentItem();
			bNext ++;
			if(bNext == buyViews.size()){
				bNext = buyViews.size() - 1;
				bCurPage = buyViews.size() + 1;
				getBuyList();
			}
			buyViewPager.setCurrentItem(bNext , true);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Pages are prebuilt Views from a shared list. instantiateItem attaches a page to the
	 * container and destroyItem detaches it. Because the View itself is returned as the page key,
	 * isViewFromObject compares by identity.
	 */
	class MyPagerAdapter extends PagerAdapter{
		private List<View> views;
		public MyPagerAdapter(List<View> views){
			this.views = views;
		}
		
		@Override
		public int getCount() {
			// A null list counts as zero pages.
			return views == null ? 0 : views.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = views.get(position);
			container.addView(view);
			return view;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Detaches the view stored at this position; the view stays in the list, so it can be
			// attached again later.
			container.removeView(views.get(position));
		}
		
	}
	
}
