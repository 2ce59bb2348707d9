/*
 * Lists goods sources page by page in a pull-to-refresh list and opens a detail screen for the
 * tapped entry. The isHuodi extra, read in initData, picks the fetch method (downHuDiGoodsList or
 * requestData, each posting to its own endpoint). It also picks how each row is labelled and which
 * detail activity it opens. Both fetches share pageIndex, the list and the adapter: pull-down
 * resets to page 1 and clears the list, pull-up moves to the next page, and each successful
 * response is appended to the list the adapter wraps.
 */
package com.lanrorex.enong.picking;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalberel.enong.bean.BeanMyGoodSourceDetile;
import com.lanrorex.enong.R;
import com.lanrorex.enong.activity.BaseActivity;
import com.lanrorex.enong.adapter.AbsAdapter;
import com.lanrorex.enong.app.BaseApplication;
import com.lanrorex.enong.home.huodi.HuodiGoodDetailActivity;
import com.lanrorex.enong.utils.JsonUtil;
import com.lanrorex.enong.widget.CircleImageView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;

public class GoodSourceActivity extends BaseActivity {

	private PullToRefreshListView pullToRefreshListView;
	private ListView listView;
	private GoodSourceAdapter adapter;
	private PullToRefreshListView pListView;
	private RequestParams params;
	//如果传过来的是true则是货地，否则是货主
	private boolean isHuodi = false;
	/**
	 * Handle of the latest POST; downHuDiGoodsList cancels it before sending, while requestData
	 * just overwrites it.
	 */
	private HttpHandler<String> requestHandler = null;
	/**
	 * Page number sent as pageid, starting at 1; it is rolled back by one when a page after the
	 * first fails to load.
	 */
	private int pageIndex = 1;
	/**
	 * Rows of all loaded pages; the adapter holds this same instance, and the code only clears it
	 * or appends to it, never replaces it.
	 */
	private ArrayList<BeanMyGoodSourceDetile> list = new ArrayList<BeanMyGoodSourceDetile>();

	@Override
	public int setViewid() {
		return R.layout.activity_car_source_layout;
	}

	@Override
	public void initView() {

		pListView = (PullToRefreshListView) getView(R.id.activity_car_source_pListView);
		pListView.getRefreshableView().setBackgroundResource(R.drawable.ic_list_bg);
		pListView.getRefreshableView().setPadding(1, 1, 1, 1);
		pListView.setMode(PullToRefreshBase.Mode.BOTH);
		pListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				pageIndex = 1;
				// Clearing and notifying at once keeps the ListView's row count in step with the
				// emptied list while the reload is pending; the adapter is still null until the
				// first successful response.
				list.clear();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				if (isHuodi) {
					downHuDiGoodsList();
				} else {
					requestData();
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Advanced before the request is sent; onFailure undoes it, e.g. a failed load of
				// page 3 puts pageIndex back to 2, so the next pull-up asks for page 3 again.
				pageIndex ++;
				if (isHuodi) {
					downHuDiGoodsList();
				} else {
					requestData();
				}
			}
		});
	}

	@Override
	public void initData() {
		isHuodi = getIntent().getBooleanExtra("isHuodi", false);
		if (isHuodi) {
			downHuDiGoodsList();
		} else {
			requestData();
		}
	}

	@Override
	public void requestData() {
		// Builds fresh parameters on each call from the current pageIndex and the application's
		// stored location; of the two fetches, only this one also sends the logged-in user's id
		// and token.
		params = new RequestParams();
		params.addBodyParameter("pageid", pageIndex + "");
		params.addBodyParameter("lat", BaseApplication.getApplication().getLat() + "");
		params.addBodyParameter("lng", BaseApplication.getApplication().getLng() + "");
		//获取用户id和token
		params.addBodyParameter("userid", BaseApplication.getApplication().getUserInfo().getUserid());
		params.addBodyParameter("token", BaseApplication.getApplication().getUserInfo().getToken());
		requestHandler = getRequstClient().doPOST("http://api.example/api/car/utrucklist", params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
						showLoadingDialog();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// The refresh indicator and dialog are closed before parsing, so they end
						// even if parsing throws.
						pListView.onRefreshComplete();
						dismissLoadDialog();
						// 转化
						try {
							ArrayList<BeanMyGoodSourceDetile> list1 = JsonUtil
									.getJsonNoSourceList(responseInfo.result,
											BeanMyGoodSourceDetile.class);
							// Appends rather than replaces, since pull-down has already cleared
							// the list; if parsing throws, the exception is printed and the list
							// stays as it was.
							list.addAll(list1);
							// Created on the first successful response and bound to the shared
							// list; after that, a change notification is enough.
							if (adapter == null) {
								adapter = new GoodSourceAdapter(list, getApplicationContext());
								pListView.setAdapter(adapter);
							} else {
								adapter.notifyDataSetChanged();
							}

						} catch (Exception e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// The guard keeps pageIndex at 1 when the first page fails.
						if (pageIndex > 1) pageIndex--;
						pListView.onRefreshComplete();
						dismissLoadDialog();
						toast("当前网络不佳");
					}
				});
	}

	/**
	 * Binds one row per BeanMyGoodSourceDetile; labels and the click target follow the outer
	 * isHuodi flag, which is set only once in initData, so every row takes the same branch.
	 */
	class GoodSourceAdapter extends AbsAdapter<BeanMyGoodSourceDetile> {

		public GoodSourceAdapter(ArrayList<BeanMyGoodSourceDetile> mList, Context mContext) {
			super(mList, mContext);
		}

		@Override
		protected int getViewId() {
			return R.layout.good_source_list_item;
		}

		@Override
		protected void setDate(View view, final BeanMyGoodSourceDetile t,
				AbsAdapter<BeanMyGoodSourceDetile>.ViewHolder viewHolder, int position) {

			TextView locationLeftTv = (TextView) viewHolder.findView(view,
					R.id.good_source_list_item_location_left);
			TextView locationRightTv = (TextView) viewHolder.findView(view,
					R.id.good_source_list_item_location_right);
			TextView destinationLeftTv = (TextView) viewHolder.findView(view,
					R.id.good_source_list_item_destination_left);
			TextView destinationRightTv = (TextView) viewHolder.findView(view,
					R.id.good_source_list_item_destination_right);
			TextView tv_MyGoodSoursePlant=(TextView) viewHolder.findView(view, R.id.tv_MyGoodSoursePlant);
			TextView tv_MyGoodSourseNum=(TextView) viewHolder.findView(view, R.id.tv_MyGoodSourseNum);
			CircleImageView civ_image = (CircleImageView) viewHolder.findView(view, R.id.civ_image);
			civ_image.setVisibility(View.GONE);
			Button btn = (Button) viewHolder.findView(view, R.id.activity_good_source_button);

			if (isHuodi) {
				locationLeftTv.setText("所在地：");
				destinationLeftTv.setText("目的地：");
				tv_MyGoodSoursePlant.setText(t.getPlant());
				tv_MyGoodSourseNum.setText(t.getNum());
				locationRightTv.setText(t.getSaddress());
				destinationRightTv.setText(t.getRaddress());
			} else {
				locationLeftTv.setText("发货地址：");
				destinationLeftTv.setText("收货地址：");
				tv_MyGoodSoursePlant.setText("品名：" + t.getPlant());
				tv_MyGoodSourseNum.setText("数量：" + t.getNum());
				// Only this mode renames the button; in the other mode it keeps the layout's text.
				btn.setText("接单");
				locationRightTv.setText(t.getSloc() + t.getSaddress());
				destinationRightTv.setText(t.getRloc() + t.getRaddress());
			}

			viewHolder.findView(view, R.id.activity_good_source_button).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// The two detail screens read different extras. The
							// HuodiGoodDetailActivity branch sends price but no meters, time, sloc
							// or rloc. GoodDetailActivity gets meters, the etime value under
							// "time", and sloc/rloc, which it puts in front of the addresses.
							if (isHuodi) {
								Intent intent = new Intent(getApplicationContext(),
										HuodiGoodDetailActivity.class);
								intent.putExtra("piant", t.getPlant());
								intent.putExtra("num", t.getNum());
								intent.putExtra("saddress", t.getSaddress());
								intent.putExtra("raddress", t.getRaddress());
								intent.putExtra("name", t.getTname());
								intent.putExtra("tel", t.getTel());
								intent.putExtra("price", t.getPrice());
								startActivity(intent);
							} else {
								Intent intent = new Intent(getApplicationContext(),
										GoodDetailActivity.class);
								intent.putExtra("piant", t.getPlant());
								intent.putExtra("meters", t.getMeters());
								intent.putExtra("num", t.getNum());
								intent.putExtra("time", t.getEtime());
								intent.putExtra("saddress", t.getSaddress());
								intent.putExtra("raddress", t.getRaddress());
								intent.putExtra("name", t.getTname());
								intent.putExtra("tel", t.getTel());
                                intent.putExtra("sloc",t.getSloc());
                                intent.putExtra("rloc",t.getRloc());
								startActivity(intent);
							}
						}
					});
		}
	}

	@Override
	public void destroyResouce() {

	}

	/**
	 * 功能：下载货源列表
	 */
	public void downHuDiGoodsList() {
		params = new RequestParams();
		params.addBodyParameter("pageid", pageIndex + "");
		params.addBodyParameter("lat", BaseApplication.getApplication().getLat() + "");
		params.addBodyParameter("lng", BaseApplication.getApplication().getLng() + "");
		// Cancels whatever request requestHandler holds, from either fetch, so the older request
		// is dropped before a new page is asked for.
		if (requestHandler != null) {
			requestHandler.cancel();
			requestHandler = null;
		}
		requestHandler = getRequstClient().doPOST("http://api.example/api/soil/utrucklist", params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
						showLoadingDialog();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// Same rollback as in requestData's failure path: only pages after the
						// first are undone.
						if (pageIndex > 1) pageIndex--;
						pListView.onRefreshComplete();
						dismissLoadDialog();
						toast("网络不佳，请检查网络");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						pListView.onRefreshComplete();
						dismissLoadDialog();
						try {
							ArrayList<BeanMyGoodSourceDetile> list1 = JsonUtil
									.getJsonNoSourceList(responseInfo.result,
											BeanMyGoodSourceDetile.class);
							// Handles the response as requestData does: append to the shared list,
							// create the adapter on the first success, otherwise notify it.
							list.addAll(list1);
							if (adapter == null) {
								adapter = new GoodSourceAdapter(list, getApplicationContext());
								pListView.setAdapter(adapter);
							} else {
								adapter.notifyDataSetChanged();
							}

						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});
	}
}
