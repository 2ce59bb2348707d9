/*
 * Shows one of two paged lists of the user's collections: shop items when the "id" argument is 1,
 * knowledge articles when it is 2. initView reads that argument, binds the matching adapter and
 * requests page 1. Each pull from the bottom raises that mode's page counter and calls downShop or
 * downZhiShi. These POST the user id, token and page number and append the parsed rows to the list
 * backing the adapter. A failed page lowers the counter again. The single handler field holds the
 * latest request so destoryResouce can cancel it.
 */
package com.jalberel.enong.fragment;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalberel.enong.bean.BeanCollecShop;
import com.jalberel.enong.bean.BeanCollection;
import com.lanrorex.enong.R;
import com.lanrorex.enong.adapter.AbsAdapter;
import com.lanrorex.enong.app.BaseApplication;
import com.lanrorex.enong.ebuy.EbuyDetailActivity;
import com.lanrorex.enong.home.KnowDetailActivity;
import com.lanrorex.enong.utils.ImageLoaderUtils;
import com.lanrorex.enong.utils.JsonUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;

public class CollectionFragment extends BaseFragment {
	private PullToRefreshListView listview;
	private View view;
	/**
	 * Set from the "id" argument in initView. 1 means collected shop items and 2 means collected
	 * knowledge articles; any other value shows an empty list with no request and no click action.
	 */
	private int id;
	/**
	 * Next shop page to request. It starts at 1, is raised by each pull-up in shop mode and is
	 * lowered again when that page fails.
	 */
	private int pageIndex2 = 1;
	/**
	 * Same paging counter for the knowledge list, read only by downZhiShi.
	 */
	private int pageIndex = 1;
	private myShopAdapte shopAdapte;
	private myZhiShiAdapter zhiShiAdapter;

	/**
	 * Both lists only grow, one page appended at a time. They are the adapters' backing lists, so
	 * notifying an adapter is enough to show newly added rows.
	 */
	private ArrayList<BeanCollecShop> shopList = new ArrayList<BeanCollecShop>();
	private ArrayList<BeanCollection> zhiShiList = new ArrayList<BeanCollection>();

	/**
	 * Latest request from either download method, kept so destoryResouce can cancel it.
	 */
	private HttpHandler<String> handler;

	/**
	 * Requests knowledge page pageIndex for the logged-in user and appends the parsed
	 * BeanCollection items to zhiShiList.
	 */
	public void downZhiShi() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("userid",
				BaseApplication.getApplication().getUserInfo().getUserid());
		params.addBodyParameter("token",
				BaseApplication.getApplication().getUserInfo().getToken());
		params.addBodyParameter("pageid", String.valueOf(pageIndex));
		handler = getClient().doPOST(
				"http://app-server.example/api/user/collectnews", params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
						mActivity.showLoadingDialog();
					}

					@Override
					public void onFailure(HttpException exception, String msg) {
						// Undoes the raise made by the pull-up so the next pull asks for the same
						// page again. For example, a failed page 3 leaves pageIndex at 2, so the
						// next pull requests 3 again; page 1 is never lowered.
						if (pageIndex > 1) pageIndex--;
						listview.onRefreshComplete();
						mActivity.dismissLoadDialog();
						Toast.makeText(getActivity(),
								getString(R.string.net_error),
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// The refresh indicator and loading dialog are closed before parsing, so
						// they end even when the response cannot be parsed.
						listview.onRefreshComplete();
						ArrayList<BeanCollection> zhiShiList1;
						mActivity.dismissLoadDialog();
						try {
							zhiShiList1 = JsonUtil.getJsonNoSourceList(
									responseInfo.result, BeanCollection.class);
							zhiShiList.addAll(zhiShiList1);
							// initView normally creates the adapter already, so this usually only
							// notifies it; building one here covers a list that has no adapter
							// yet.
							if (zhiShiAdapter == null) {
								zhiShiAdapter = new myZhiShiAdapter(zhiShiList,
										getActivity());
								listview.setAdapter(zhiShiAdapter);
							} else {
								zhiShiAdapter.notifyDataSetChanged();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	public void downShop() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("userid",
				BaseApplication.getApplication().getUserInfo().getUserid());
		params.addBodyParameter("token",
				BaseApplication.getApplication().getUserInfo().getToken());
		params.addBodyParameter("pageid", String.valueOf(pageIndex2));
		// Any request still held is cancelled before this one starts, so a late response from it
		// cannot append to the list.
		if (handler != null) {
			handler.cancel();
			handler = null;
		}
		handler = getClient().doPOST(
				"http://app-server.example/api/user/collectshop", params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
						mActivity.showLoadingDialog();
					}

					@Override
					public void onFailure(HttpException exception, String msg) {
						// Same rollback as for the knowledge list: a failed shop page lowers
						// pageIndex2 so the next pull retries it.
						if (pageIndex2 > 1) pageIndex2--;
						listview.onRefreshComplete();
						mActivity.dismissLoadDialog();
						Toast.makeText(getActivity(),
								getString(R.string.net_error),
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						listview.onRefreshComplete();
						ArrayList<BeanCollecShop> shopList1;
						mActivity.dismissLoadDialog();
						try {
							shopList1 = JsonUtil.getJsonNoSourceList(
									responseInfo.result, BeanCollecShop.class);
							shopList.addAll(shopList1);
							if (shopAdapte == null) {
								shopAdapte = new myShopAdapte(shopList,
										getActivity());
								listview.setAdapter(shopAdapte);
							} else {
								shopAdapte.notifyDataSetChanged();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}

				});
	}

	@Override
	public int setViewId() {
		return R.layout.fragment_collection;
	}

	@Override
	public void initView(View view) {
		// The fragment must be created with an arguments bundle. getInt returns 0 when "id" is
		// missing, which matches neither mode.
		id = getArguments().getInt("id");
		listview = (PullToRefreshListView) view
				.findViewById(R.id.activity_collect_pListView);
		// The adapter is bound before the first request, so the list is attached at once and
		// onSuccess only has to notify it.
		if (id == 1) {
			shopAdapte = new myShopAdapte(shopList, mActivity);
			listview.setAdapter(shopAdapte);
			downShop();
		} else if (id == 2) {
			zhiShiAdapter = new myZhiShiAdapter(zhiShiList, getActivity());
			listview.setAdapter(zhiShiAdapter);
			downZhiShi();
		}

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (CollectionFragment.this.id == 1) {
					Intent intent = new Intent(getActivity(),
							EbuyDetailActivity.class);
					// position also counts the header row that the pull-to-refresh list places
					// above the items, so position 1 maps to index 0.
					intent.putExtra("pid",
							shopList.get(position - 1).getProductid());
					startActivity(intent);
				} else if (CollectionFragment.this.id == 2) {
					Intent intent = new Intent(getActivity(),
							KnowDetailActivity.class);
					// The article id arrives as a string and is parsed here; a non-numeric id
					// throws NumberFormatException.
					intent.putExtra("id",
							Integer.parseInt(zhiShiList.get(position - 1)
									.getId()));
					startActivity(intent);
				}

			}
		});
		// Only pulling from the bottom is enabled, so loading only moves forward through pages and
		// onPullDownToRefresh stays empty.
		listview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		listview.getRefreshableView().setBackgroundResource(
				R.drawable.ic_list_bg);
		listview.getRefreshableView().setPadding(1, 1, 1, 1);
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// Raises the counter of the current mode before requesting; a failed request
				// undoes the raise.
				if (CollectionFragment.this.id == 1) {
					pageIndex2++;
					downShop();
				} else if (CollectionFragment.this.id == 2) {
					pageIndex++;
					downZhiShi();
				}

			}
		});

	}

	@Override
	public void initData() {
	}

	@Override
	public void requestData() {
	}

	@Override
	public void destoryResouce() {
		// Cancels any pending request and drops the list view reference.
		if (handler != null) {
			handler.cancel();
			handler = null;
		}
		listview = null;
	}

	/**
	 * Adapter for shop rows; setDate fills each row from one BeanCollecShop.
	 */
	public class myShopAdapte extends AbsAdapter<BeanCollecShop> {

		public myShopAdapte(ArrayList<BeanCollecShop> mList, Context mContext) {
			super(mList, mContext);
		}

		@Override
		protected int getViewId() {
			return R.layout.collect_shop_list_item;
		}

		@Override
		protected void setDate(View view, BeanCollecShop t,
				com.lanrorex.enong.adapter.AbsAdapter<BeanCollecShop>.ViewHolder viewHolder,
				int position) {
			ImageView shop_pic = (ImageView) viewHolder.findView(view,
					R.id.iv_collectionshop_pic);
			TextView shopTitle = (TextView) viewHolder.findView(view,
					R.id.tv_CollectionshopTitle);
			TextView shopTime = (TextView) viewHolder.findView(view,
					R.id.tv_shopTime);
			shopTime.setText(t.getCtime());
			shopTitle.setText(t.getShopname());
			// The picture URL is the server root followed by the item's picurl, with ic_icon
			// passed to the loader.
			ImageLoaderUtils.displayPic("http://app-server.example/"
					+ t.getPicurl(), shop_pic, R.drawable.ic_icon);
		}

	}

	/**
	 * Adapter for knowledge rows; each row shows the title and shows or hides the picture.
	 */
	public class myZhiShiAdapter extends AbsAdapter<BeanCollection> {

		public myZhiShiAdapter(ArrayList<BeanCollection> mList, Context mContext) {
			super(mList, mContext);
		}

		@Override
		protected int getViewId() {
			return R.layout.collect_list_item;
		}

		@Override
		protected void setDate(View view, BeanCollection t,
				com.lanrorex.enong.adapter.AbsAdapter<BeanCollection>.ViewHolder viewHolder,
				int position) {
			TextView title = (TextView) viewHolder.findView(view,
					R.id.tv_CollectionTitle);
			title.setText(t.getTitle());
			ImageView iv_collection_pic = (ImageView) viewHolder.findView(view,
					R.id.iv_collection_pic);
			// picstatus 0 hides the picture and 1 shows it. Any other value leaves the visibility
			// a reused row already had, and a non-numeric value throws NumberFormatException.
			if (Integer.parseInt(t.getPicstatus()) == 0) {
				iv_collection_pic.setVisibility(View.GONE);
			}
			if (Integer.parseInt(t.getPicstatus()) == 1) {
				iv_collection_pic.setVisibility(View.VISIBLE);
			}
		}
	}

}
