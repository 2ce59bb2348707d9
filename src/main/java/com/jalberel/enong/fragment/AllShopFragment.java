/*
 * Lists one shop's products in a grid inside a product detail activity, with pull-down refresh and
 * pull-up paging. initView wires the listeners and reads the shopId argument, and initData fetches
 * the first page. Each requestData call posts the shop id, the page number and the app's latitude
 * and longitude. Results are appended to one shared list; the adapter is created on the first
 * success and only notified after that. Tapping a product asks the host activity to load that
 * product.
 */
package com.jalberel.enong.fragment;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ScrollView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.jalberel.enong.bean.BeanEShouYeMoreDataItem;
import com.lanrorex.enong.R;
import com.lanrorex.enong.adapter.ProductAdapter;
import com.lanrorex.enong.app.BaseApplication;
import com.lanrorex.enong.ebuy.EbuyDetailActivity;
import com.lanrorex.enong.utils.JsonUtil;
import com.lanrorex.enong.widget.NoScrollGridView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;

public class AllShopFragment extends BaseFragment {
	
	private NoScrollGridView gridView;
	private ProductAdapter adapter;
	
	private HttpHandler<String> requestHandler = null;
	private ArrayList<BeanEShouYeMoreDataItem> list = new ArrayList<BeanEShouYeMoreDataItem>();
	private PullToRefreshScrollView scrollView = null;
	/**
	 * A 1-based page number. Pull-down resets it to 1, pull-up adds one, and a failed later page
	 * steps it back.
	 */
	private int curIndex = 1;
	private EbuyDetailActivity ebuyDetailActivity = null;
	private String shopId;

	@Override
	public int setViewId() {
		// The host is cast here, so this fragment throws if it is attached to any activity other
		// than EbuyDetailActivity.
		ebuyDetailActivity = (EbuyDetailActivity) mActivity;
		return R.layout.fragment_allshop;
	}

	@Override
	public void initView(View view) {
		gridView = (NoScrollGridView) view.findViewById(R.id.ngv_allshop);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				BeanEShouYeMoreDataItem item = (BeanEShouYeMoreDataItem) parent.getItemAtPosition(position);
				ebuyDetailActivity.requestNewData(item.getId());
			}
		});
		
		scrollView = (PullToRefreshScrollView) view.findViewById(R.id.fsv_fragment);
		scrollView.setMode(PullToRefreshBase.Mode.BOTH);
		scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Clearing first means page 1 replaces the old rows instead of being appended
				// after them.
				list.clear();
				curIndex = 1;
				requestData();				
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Example: after pages 1 and 2 have loaded this becomes 3; if that request fails,
				// onFailure sets it back to 2.
				curIndex++;
				requestData();
			}
		});
		
		shopId = getArguments().getString("shopId");
		Log.i("tag", shopId);
	}

	@Override
	public void initData() {
		requestData();
	}

	@Override
	public void requestData() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("shopid", shopId);
		params.addBodyParameter("pageid", String.valueOf(curIndex));
		params.addBodyParameter("lat", String.valueOf(BaseApplication.getApplication().getLat()));
		params.addBodyParameter("lng", String.valueOf(BaseApplication.getApplication().getLng()));
		requestHandler = getClient().doPOST("http://shop.example/api/ebuy/alllist", params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
				mActivity.showLoadingDialog();
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Clears the handle so it no longer points at a finished request.
				requestHandler = null;
				mActivity.dismissLoadDialog();
				try {
					ArrayList<BeanEShouYeMoreDataItem> modle = JsonUtil.getJsonNoSourceList(responseInfo.result,
							BeanEShouYeMoreDataItem.class);
					// Appends rather than replaces; a pull-down has already emptied the list
					// before asking for page 1.
					list.addAll(modle);
					// The adapter wraps this same list object, so later pages only need a notify
					// to appear.
					if (adapter == null) {
						adapter = new ProductAdapter(list,mActivity);
						gridView.setAdapter(adapter);
					}else{
						adapter.notifyDataSetChanged();
					}
					scrollView.onRefreshComplete();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException exception, String message) {
				requestHandler = null;
				// Only pages above 1 are stepped back, so the next pull-up retries the same page
				// and the index never drops below 1.
				if (curIndex > 1) curIndex--;
				mActivity.dismissLoadDialog();
				scrollView.onRefreshComplete();
				Toast.makeText(getActivity(), "网络不佳，请检查网络", Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void destoryResouce() {
		// With the adapter dropped, the next successful response builds a new adapter and sets it
		// on the grid.
		adapter = null;
	}

}
