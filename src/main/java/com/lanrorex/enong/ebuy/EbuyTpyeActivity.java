/*
 * Shows a paged grid of products for one category and lets the user sort and filter it. The
 * intent's "type" extra is mapped to cateid. requestData then posts cateid with the page number,
 * sort column and direction, and the search key and value, and appends the parsed items to
 * moreList. Pull-down, the three sort items and the two popup menus all clear moreList and reset
 * curIndex to 1 before requesting again; pull-up only advances the page. The first popup lists
 * categories from requestType, and picking one fills types, which backs the second popup.
 */
package com.lanrorex.enong.ebuy;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.jalberel.enong.bean.BeanEShouYeMoreDataItem;
import com.jalberel.enong.bean.BeanShopType;
import com.jalberel.enong.bean.BeanType;
import com.jalberel.enong.bean.BeanTypeShop;
import com.lanrorex.enong.R;
import com.lanrorex.enong.activity.BaseActivity;
import com.lanrorex.enong.adapter.AbsAdapter;
import com.lanrorex.enong.adapter.SpinnerAdapter;
import com.lanrorex.enong.app.BaseApplication;
import com.lanrorex.enong.it.ITBuyTypeClickListener;
import com.lanrorex.enong.utils.ImageLoaderUtils;
import com.lanrorex.enong.utils.JsonUtil;
import com.lanrorex.enong.view.ebuy.EbuyTypeItem;
import com.lanrorex.enong.widget.BackHeaderView;
import com.lanrorex.enong.widget.CustomLineView;
import com.lanrorex.enong.widget.NoScrollGridView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;

public class EbuyTpyeActivity extends BaseActivity implements ITBuyTypeClickListener {

	private String url = null;
	private BackHeaderView view = null;
	/**
	 * curItem is the sort item tapped last; Click uses it so that only one sort item keeps its
	 * status at a time.
	 */
	private EbuyTypeItem t2 = null, t3 = null, t4 = null, curItem = null;
	private PullToRefreshScrollView scrollView = null;
	private NoScrollGridView gridView = null;
	private InnerAdapter adapter = null;
	private HttpHandler<String> requestHandler = null;
	/**
	 * These are sent as searchkey and searchval: the first-level popup sets searchKey and the
	 * second-level popup sets searchValue. Null or empty values are sent as "".
	 */
	private String searchKey = null, searchValue = null;
	/**
	 * Both popups are built together the first time clv1 is opened, so p2 stays null until then.
	 */
	private PopupWindow p1 = null, p2 = null;

	/**
	 * One-based page number, sent as pageid; it is decremented again when a page request fails.
	 */
	private int curIndex = 1;
	/**
	 * 一级菜单和二级菜单的
	 */
	private CustomLineView clv1 = null, clv2 = null;

	/**
	 * 页面id
	 */
	private int id, brindId, cateid;
	/**
	 * 排序字段
	 */

	private String ot, ob;

	/**
	 * 需要显示的数据
	 */
	private ArrayList<BeanEShouYeMoreDataItem> moreList = new ArrayList<BeanEShouYeMoreDataItem>();
	
	
	private RequestParams params = null;
	
	
	/**
	 * The category list filled by requestType; it is the list behind p1's adapter.
	 */
	private ArrayList<BeanTypeShop>shops = new ArrayList<BeanTypeShop>();
	
	/**
	 * Holds the clist of the selected category; it is cleared and refilled in place so that
	 * typeAdapter, which wraps this same list, sees the change after notifyDataSetChanged.
	 */
	private ArrayList<BeanShopType>types = new ArrayList<BeanShopType>();
	
	private AbsAdapter<BeanShopType>typeAdapter = null;
	
	@Override
	public int setViewid() {
		
		return R.layout.activity_ebuytype;
	}

	@Override
	public void initView() {
		view = (BackHeaderView) getView(R.id.head_id);
		
		t2 = (EbuyTypeItem) getView(R.id.eti_2);
		t3 = (EbuyTypeItem) getView(R.id.eti_3);
		t4 = (EbuyTypeItem) getView(R.id.eti_4);
		
		
		//一二级菜单
		clv1 = (CustomLineView) getView(R.id.clv1);
		clv2 = (CustomLineView) getView(R.id.clv2);
		
		clv1.setText("选择分类");
		//一级菜单点击监听
		clv1.setOnClickOpenListener(new CustomLineView.OnClickOpenListener() {
			
			@Override
			public void onClickOpen(boolean isOpen) {
				
				// The widths are read here, once the row views exist; initPop1 and initPop2 fall
				// back to 70% of the screen when a width is 0.
				if(p1 == null){
					//初始化pop
					initPop1(clv1.getWidth());
					initPop2(clv2.getWidth());
					
				}
				if(!p1.isShowing()){
					p1.showAsDropDown(clv1);
				}
			}
		});
		//隐藏图标
		clv1.setVi(View.GONE);
		
		clv2.setText("选择子分类");
		clv2.setOnClickOpenListener(new CustomLineView.OnClickOpenListener() {
			
			@Override
			public void onClickOpen(boolean isOpen) {
				// p2 is null only if the category menu has never been opened, so no category can
				// have been chosen yet.
				if(p2 == null){
					clv2.setColse();
					toast("请先选择分类");
				}else{
					// A category with no subcategories leaves nothing to show, so the row is just
					// closed again.
					if(types.isEmpty()){
						clv2.setColse();
					}else{
						if(!p2.isShowing()){
							p2.showAsDropDown(clv2);
						}
					}
				}
			}
		});
		clv2.setVi(View.GONE);
		
		
		scrollView = (PullToRefreshScrollView) getView(R.id.fsv_buy_type);
		gridView = (NoScrollGridView) getView(R.id.ngv_buy);

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getApplicationContext(),
						EbuyDetailActivity.class);
				// position indexes moreList directly, because the grid's adapter wraps that same
				// list.
				intent.putExtra("pid", moreList.get(position).getId());
				startActivity(intent);
			}
		});
		// The switch has no case for 0 (the default) or 4, so for those values cateid stays at its
		// field default of 0. For example, type 2 gives cateid 38.
		id = getIntent().getIntExtra("type", 0);
		
		switch (id) {
		case 1:
			cateid = 37;
			break;
		case 2:
			cateid = 38;
			break;

		case 3:
			cateid = 39;
			break;
		case 5:
			cateid = 41;
			break;
		case 6:
			cateid = 40;
			break;
		}
		downBrand();
		requestData();
	}

	@Override
	public void initData() {
		// getType sets the header title from the "title" extra.
		getType();
		t2.setName("价格");
		t3.setName("销量");
		t4.setName("好评率");
		t2.setClickListener(this);
		t3.setClickListener(this);
		t4.setClickListener(this);
		// BOTH enables pull-down to reload from page 1 and pull-up to load the next page.
		scrollView.setMode(PullToRefreshBase.Mode.BOTH);
		// 加载需要的数据
		scrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						moreList.clear();
						curIndex = 1;
						requestData();

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// The page is advanced before the request. If the request fails, onFailure
						// steps it back, so the next pull-up asks for the same page again: a
						// failed page 3 resets curIndex to 2.
						curIndex++;

						requestData();

					}
				});
		// requestType reads cateid, which initView sets from the intent.
		requestType();

	}

	@Override
	public void requestData() {
		// A fresh parameter set is built on every call, so filters and page always reflect the
		// current fields.
		params = new RequestParams();
		params.addBodyParameter("cateid", String.valueOf(cateid));
		
		
		params.addBodyParameter("pageid", String.valueOf(curIndex));
		
		params.addBodyParameter("searchkey", TextUtils.isEmpty(searchKey)?"":searchKey);
		params.addBodyParameter("searchval", TextUtils.isEmpty(searchValue)?"":searchValue);
		
		
		
		params.addBodyParameter("lat", String.valueOf(BaseApplication.getApplication().getLat()));
		params.addBodyParameter("lng", String.valueOf(BaseApplication.getApplication().getLng()));
		
		// When no sort item has been tapped, results are ordered by goodnum descending, the same
		// column that eti_4 uses.
		params.addBodyParameter("ot", TextUtils.isEmpty(ot)?"goodnum":ot);
		params.addBodyParameter("ob", TextUtils.isEmpty(ob)?"desc":ob);
		requestHandler = getRequstClient().doPOST(
				"http://app.example/api/ebuy/mlist", params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {

						super.onStart();
						showLoadingDialog();
					}

					@Override
					public void onFailure(HttpException exception,
							String message) {
						// Page 1 is never decremented, so curIndex stays at 1 or above.
						if (curIndex > 1) curIndex--;

						dismissLoadDialog();
						toast(getResources().getString(R.string.net_error));
						scrollView.onRefreshComplete();
						requestHandler = null;
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dismissLoadDialog();

						try {
							ArrayList<BeanEShouYeMoreDataItem> mareData = JsonUtil
									.getJsonNoSourceList(responseInfo.result,
											BeanEShouYeMoreDataItem.class);
							// New items are appended rather than replacing old ones; every path
							// that starts a new query clears moreList and sets curIndex to 1
							// first.
							moreList.addAll(mareData);

							// The adapter is created on the first successful load and keeps a
							// reference to moreList; later loads only notify it.
							if (adapter == null) {
								adapter = new InnerAdapter(moreList,
										getApplicationContext());
								gridView.setAdapter(adapter);
							} else {
								adapter.notifyDataSetChanged();
							}
							scrollView.onRefreshComplete();
							requestHandler = null;

						} catch (Exception e) {

							e.printStackTrace();
						}

					}
				});

	}

	@Override
	public void destroyResouce() {
		view = null;

		// Cancels whichever request was stored last, so its callback no longer updates this
		// destroyed screen.
		if (requestHandler != null) {
			requestHandler.cancel();
			requestHandler = null;
		}
		params = null;
		moreList.clear();
	}

	private void getType() {
		
		// The header title comes from the intent's "title" extra.
		view.setMiddleText(getIntent().getStringExtra("title"));

		switch (getIntent().getIntExtra("type", 1)) {
		case 1:
			url = "";
			break;
		case 2:
			url = "";

			break;
		case 3:
			url = "";
			break;
		case 4:
			url = "";
			break;
		case 5:
			url = "";
			break;
		case 6:
			url = "";
			break;

		default:
			break;
		}
	}

	@Override
	public void Click(View view, boolean flag) {
		// Tapping a different item clears the old item's status; tapping the same item again
		// leaves it in place, and flag then chooses the direction.
		if (curItem != null && curItem != view) {
			curItem.removeStatus();
		}
		curItem = (EbuyTypeItem) view;
		// Each case restarts from page 1 with a cleared list and sets ot to its own column; flag
		// true gives desc and false gives asc. Tapping eti_3 with flag true posts ot=salernum,
		// ob=desc, pageid=1.
		switch (view.getId()) {
		case R.id.eti_2:
			curIndex = 1;
			moreList.clear();
			ot = "nprice";
			if (flag) {
				ob = "desc";
			} else {
				ob = "asc";
			}
			requestData();
			break;
		case R.id.eti_3:
			curIndex = 1;
			ot = "salernum";
			moreList.clear();
			if (flag) {
				ob = "desc";
			} else {
				ob = "asc";
			}
			requestData();
			break;
		case R.id.eti_4:
			curIndex = 1;
			ot = "goodnum";
			moreList.clear();
			if (flag) {
				ob = "desc";
			} else {
				ob = "asc";
			}
			requestData();
			break;

		default:
			break;
		}

	}

	/**
	 * 
	 * 下载品牌
	 * 
	 */
	public void downBrand() {
		// This local params shadows the field, so the brand request does not disturb the
		// parameters that requestData builds.
		RequestParams params = new RequestParams();
		params.addBodyParameter("actkey", "ebuybrand");
		requestHandler = getRequstClient().doPOST(
				"http://app.example/api/common/getclass", params,
				new RequestCallBack<String>() {
					
					@Override
					public void onStart() {
						
						super.onStart();
						showLoadingDialog();
					}

					@Override
					public void onFailure(HttpException exception,
							String message) {
						dismissLoadDialog();
						toast("网络不佳，请检查网络");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dismissLoadDialog();
						try {
							ArrayList<BeanType> typeList = JsonUtil
									.getJsonNoSourceList(responseInfo.result,
											BeanType.class);
							new SpinnerAdapter(getApplicationContext(),
									typeList);
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});

	}

	
	/**
	 * 
	 * 请求分类
	 * 
	 */
	private void  requestType(){
		RequestParams params = new RequestParams();
		
		params.addBodyParameter("cateid", String.valueOf(cateid));
		getRequstClient().doPOST("http://app.example/api/ebuy/navlist", params, new RequestCallBack<String>(){

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				
				
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					
					ArrayList<BeanTypeShop> shop = JsonUtil.getJsonNoSourceList(responseInfo.result, BeanTypeShop.class);
					// Results are appended to shops, the list that p1's adapter displays.
					shops.addAll(shop);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
			
		});
		
		
		
	}
	
	
	
	private void initPop1(int width) {
		p1 = new PopupWindow(this);
		// A width of 0 means the anchor row has not been measured yet; the popup then takes 70% of
		// the screen width, for example 756 px on a 1080 px wide screen.
		p1.setWidth(width == 0 ? (int) (getResources().getDisplayMetrics().widthPixels*0.7):width);
		p1.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		View view = LayoutInflater.from(this).inflate(R.layout.pop_layout, null);
		ListView listView = (ListView) view.findViewById(R.id.pop_list);
		p1.setContentView(view);
		BitmapDrawable drawable = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.ic_pop_bg));
		p1.setBackgroundDrawable(drawable);
		//点击外部，pop消失
		p1.setFocusable(true);
		p1.setOutsideTouchable(true);
		//pop消失回调
		p1.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				clv1.setColse();
			}
		});
		
		//pop点击监听
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				BeanTypeShop shop = (BeanTypeShop) parent.getItemAtPosition(position);
				// types is cleared and refilled in place, and searchKey takes the chosen
				// category's key before the new query.
				types.clear();
				//设置搜索的key
				searchKey = shop.key;
				types.addAll(shop.clist);
				if(null!=typeAdapter){
					typeAdapter.notifyDataSetChanged();
				}
				p1.dismiss();
				//设置一级菜单
				clv1.setText(shop.title);
				// The first subcategory is preselected as searchValue and p2 is opened so the user
				// can change it. With no subcategories, searchValue becomes "", which requestData
				// sends as "".
				if(!types.isEmpty()){
					clv2.setText(types.get(0).title);
					//搜索的id
					searchValue = String.valueOf(types.get(0).id);
					if(null!=p2&&!p2.isShowing()){
						p2.showAsDropDown(clv2);
					}
				}else{
					clv2.setText("");
					searchValue = "";
				}
				// Any change of category restarts the product list from page 1.
				moreList.clear();
				curIndex = 1;
				requestData();
			}
		});
		
		
		AbsAdapter<BeanTypeShop> adapter = new AbsAdapter<BeanTypeShop>(shops, this) {

			@Override
			protected int getViewId() {
				return R.layout.pop_item;
			}

			@Override
			protected void setDate(View view, BeanTypeShop t, ViewHolder viewHolder,int position) {
				TextView tv = (TextView) viewHolder.findView(view,R.id.pop_item);
				tv.setText(t.title);
				
			}
		};
		listView.setAdapter(adapter);
		
	}
	
	private void initPop2(int width) {
		p2 = new PopupWindow(this);
		p2.setWidth(width == 0 ? (int) (getResources().getDisplayMetrics().widthPixels*0.7):width);
		p2.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		View view = LayoutInflater.from(this).inflate(R.layout.pop_layout, null);
		ListView listView = (ListView) view.findViewById(R.id.pop_list);
		p2.setContentView(view);
		BitmapDrawable drawable = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.ic_pop_bg));
		p2.setBackgroundDrawable(drawable);
		//点击外部，pop消失
		p2.setFocusable(true);
		p2.setOutsideTouchable(true);
		//pop消失回调
		p2.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				clv2.setColse();
			}
		});
		
		//pop点击监听
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				BeanShopType shop = (BeanShopType) parent.getItemAtPosition(position);
				clv2.setText(shop.title);
				// Only searchValue changes here; searchKey keeps the value set by the first-level
				// popup.
				searchValue = String.valueOf(shop.id);
				p2.dismiss();
				moreList.clear();
				curIndex = 1;
				requestData();
			}

			
		});
		// Stored in a field so that the first-level popup's click listener can refresh it after
		// refilling types.
		typeAdapter = new AbsAdapter<BeanShopType>(types, this) {

			@Override
			protected int getViewId() {
				return R.layout.pop_item;
			}

			@Override
			protected void setDate(View view, BeanShopType t, ViewHolder viewHolder,int position) {
				TextView tv = (TextView) viewHolder.findView(view,R.id.pop_item);
				tv.setText(t.title);
				
			}
		};
		listView.setAdapter(typeAdapter);
		
	}
	
	
	
	/**
	 * Renders one product cell per item in moreList; the activity creates it once and then only
	 * notifies it.
	 */
	private class InnerAdapter extends AbsAdapter<BeanEShouYeMoreDataItem> {

		public InnerAdapter(ArrayList<BeanEShouYeMoreDataItem> mList,
				Context mContext) {
			super(mList, mContext);
		}

		@Override
		protected int getViewId() {
			return R.layout.gird_buy_item;
		}

		@Override
		protected void setDate(View view, BeanEShouYeMoreDataItem t,
				ViewHolder viewHolder, int position) {
			ImageView iv_grid_src = (ImageView) viewHolder.findView(view,
					R.id.iv_grid_src); 
			TextView tv_grid_title = (TextView) viewHolder.findView(view,
					R.id.tv_grid_title);
			TextView tv_grid_price = (TextView) viewHolder.findView(view,
					R.id.tv_grid_price);
			TextView tv_grid_count = (TextView) viewHolder.findView(view,
					R.id.tv_grid_count);
			tv_grid_title.setText(t.getTitle());
			// The price gets a "¥" prefix, the monthly sales count is wrapped as "月销N笔", and the
			// relative picurl is prefixed with the fixed server base before the image is loaded.
			tv_grid_price.setText("¥" + t.getNprice());
			tv_grid_count.setText("月销"+t.getSalernum()+"笔");
			ImageLoaderUtils.displayPic(
					"http://app.example/" + t.getPicurl(), iv_grid_src);
		}

	}
}
