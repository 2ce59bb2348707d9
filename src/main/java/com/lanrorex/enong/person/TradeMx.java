/*
 * Shows the signed-in user's account price records as a paged pull-to-refresh list, and opens a
 * detail screen for a tapped row. Pull-down resets pageid to 1 and empties datas, and pull-up
 * advances pageid. Both then call requestData, which posts the page number with the user id and
 * token. Each successful response is parsed and appended to datas; the adapter is created on the
 * first success and only notified after that. The refresh listener, the response callback and the
 * click handler all share datas, pageid and adapter.
 */
package com.lanrorex.enong.person;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalberel.enong.bean.BeanPriceList;
import com.lanrorex.enong.R;
import com.lanrorex.enong.activity.BaseActivity;
import com.lanrorex.enong.adapter.AbsAdapter;
import com.lanrorex.enong.app.BaseApplication;
import com.lanrorex.enong.utils.JsonUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.Serializable;
import java.util.ArrayList;

public class TradeMx extends BaseActivity {
	private PullToRefreshListView listView;
	// 要请求的页数
	private int pageid = 1;
	private HttpHandler<String> handler;
	private myAdapter adapter;
	private ArrayList<BeanPriceList> datas = new ArrayList<BeanPriceList>();
	private RequestParams params;

	@Override
	public int setViewid() {
		return R.layout.activity_trade_mx;
	}

	@Override
	public void initView() {
		listView = (PullToRefreshListView) getView(R.id.lv_mx);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			// 下拉刷新
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				pageid = 1;
				// Clearing and notifying before the request empties the visible list at once, so
				// the page-1 response is not appended below stale rows.
				datas.clear();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				requestData();

			}

			// 上啦加载
			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// The counter advances before the request is sent; onFailure steps it back if this
				// page cannot be loaded.
				pageid++;
				requestData();

			}
		});
		// 列表点击
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// 剔除刷新视图占位
				arg2 = arg2 - 1;
				// arg2 was lowered by one above because the list position counts the refresh
				// header row, so tapping the first record arrives as 1 and becomes index 0 in
				// datas.
				Intent intent = new Intent(getApplicationContext(),
						TradeDetile.class);
				// 传递对象
				intent.putExtra("detile", (Serializable) datas.get(arg2));

				startActivity(intent);

			}
		});

	}

	@Override
	public void initData() {
		requestData();

	}

	@Override
	public void requestData() {
		params = new RequestParams();

		// 参数<pageid> <userid> <token>

		params.addBodyParameter("pageid", pageid + "");
		params.addBodyParameter("userid", BaseApplication.getApplication()
				.getUserInfo().getUserid());
		params.addBodyParameter("token", BaseApplication.getApplication()
				.getUserInfo().getToken());

		String url = "http://shop.example/api/account/pricelist";
		handler = getRequstClient().doPOST(url, params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
				showLoadingDialog();

			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dismissLoadDialog();
				// The pull indicator is closed before parsing, so it stops even when the parse
				// below throws.
				listView.onRefreshComplete();
				Log.i("tag", responseInfo.result);

				try {
					// Parse failures are caught below and only printed, which leaves datas, the
					// adapter and pageid unchanged.
					ArrayList<BeanPriceList> lists = JsonUtil
							.getJsonNoSourceList(responseInfo.result,
									BeanPriceList.class);
					datas.addAll(lists);
					// 初始化
					if (null == adapter) {
						adapter = new myAdapter(datas, getApplicationContext());
						listView.setAdapter(adapter);

					} else {
						// 更新
						adapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// Undoes the pull-up increment: a failed page 3 sets pageid back to 2, so the next
				// pull-up asks for page 3 again. Page 1 is never lowered.
				if (pageid > 1) pageid--;
				dismissLoadDialog();
				listView.onRefreshComplete();

			}

		});

	}

	@Override
	public void destroyResouce() {

	}

	public class myAdapter extends AbsAdapter<BeanPriceList> {

		public myAdapter(ArrayList<BeanPriceList> mList, Context mContext) {
			super(mList, mContext);
		}

		@Override
		protected int getViewId() {
			return R.layout.pricelist_layout;
		}

		@Override
		protected void setDate(View convertview, BeanPriceList detile,
				ViewHolder mHolder, int pos) {
			TextView price = (TextView) mHolder.findView(convertview,
					R.id.account_price);
			TextView time = (TextView) mHolder.findView(convertview,
					R.id.account_time);
			// The total price is shown with a yuan sign in front of it.
			price.setText("￥" + detile.getTotalprice());
			time.setText(detile.getCtime());

		}

	}

}
