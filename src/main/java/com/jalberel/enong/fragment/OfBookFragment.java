/*
 * Shows the signed-in user's appointments as a pull-to-refresh list that is fetched one page at a
 * time from the server. Each request POSTs the user's token and userid together with the page
 * number in curIndex. Results are appended to datas, the single list the adapter wraps. Pulling
 * down and resuming restart from page 1, pulling up moves to the next page, and a failed request
 * steps curIndex back. destoryResouce cancels a request still in flight and drops the adapter.
 */
package com.jalberel.enong.fragment;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalberel.enong.bean.BeanBook;
import com.lanrorex.enong.R;
import com.lanrorex.enong.adapter.AbsAdapter;
import com.lanrorex.enong.app.BaseApplication;
import com.lanrorex.enong.person.InfoDetailActicity;
import com.lanrorex.enong.utils.JsonUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;

/***
 * 发起预约fragment
 */
public class OfBookFragment extends BaseFragment{
	/**
	 * One-based page number sent as pageid; it is only decremented while above 1, so it never
	 * drops below 1.
	 */
	private int curIndex = 1;
	private PullToRefreshListView listView = null;
	/**
	 * The adapter is built over this very list, so clearing or appending here and then notifying
	 * updates the rows without a new adapter.
	 */
	private ArrayList<BeanBook> datas = new ArrayList<BeanBook>();
	private InnerAdapter adapter = null;
	/**
	 * Handle of the pending POST, set back to null when a response is handled so destoryResouce
	 * only cancels a request still running.
	 */
	private HttpHandler<String> request = null;
	private RequestParams params = null;
	@Override
	public int setViewId() {
		return R.layout.fragment_question;
	}

	@Override
	public void initView(View view) {
		listView = (PullToRefreshListView) view.findViewById(R.id.plv);
		// BOTH enables the pull-down and pull-up callbacks registered below.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
			}
		});
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Resetting the page and notifying before the request shows an empty list while
				// page 1 loads.
				curIndex = 1;
				datas.clear();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				requestData();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// After page 2 has loaded, pulling up asks for pageid 3; if that request fails,
				// onFailure brings curIndex back to 2.
				++curIndex;
				requestData();
			}
		});
		listView.getRefreshableView().setDividerHeight(0);
	}

	@Override
	public void initData() {
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each return to the foreground reloads from page 1; rows are only redrawn when the
		// response arrives and the adapter is notified.
		curIndex = 1;
		datas.clear();
		requestData();
	}
	
	
	
	@Override
	public void requestData() {
		// Built anew on each call, so pageid carries curIndex as it is at call time.
		params = new RequestParams();
		params.addBodyParameter("token", BaseApplication.getApplication().getUserInfo().getToken());
		params.addBodyParameter("userid", BaseApplication.getApplication().getUserInfo().getUserid());
		params.addBodyParameter("pageid", String.valueOf(curIndex));
		request = getClient().doPOST("http://api.example/api/crop/expofflinelist", params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
						mActivity.showLoadingDialog();
					}
					@Override
					public void onSuccess(ResponseInfo<String> response) {
						Log.i("info", response.result);
						mActivity.dismissLoadDialog();
						try {
						 ArrayList<BeanBook> beans = JsonUtil.getJsonNoSourceList(response.result, BeanBook.class);
						 datas.addAll(beans);
						 // The adapter is created on the first successful response; later
						 // responses only notify it of the appended items.
						 if (adapter == null) {
							adapter = new InnerAdapter(datas,
									 mActivity);
							listView.setAdapter(adapter);
						} else {
							adapter.notifyDataSetChanged();
						}
						 listView.onRefreshComplete();
						 request =null;
						} catch (Exception e) {
						e.printStackTrace();
					}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						request =null;
						// Rolls back the increment from a failed pull-up, so repeating the pull
						// asks for the same page again.
						if (curIndex > 1) {
							--curIndex;
						}
						listView.onRefreshComplete();
						mActivity.dismissLoadDialog();
						toast(getResources().getString(R.string.net_error));
					}
				});
	}

	@Override
	public void destoryResouce() {
		if(request!=null){
			request.cancel();
		}
		request = null;
		// With adapter null, the next successful response builds a new adapter and sets it on the
		// list again.
		adapter = null;
	}
	/**
	 * Binds each BeanBook to an item_book row, showing the name, exptime and locaddress fields.
	 */
	private class InnerAdapter extends AbsAdapter< BeanBook>{
		public InnerAdapter(ArrayList< BeanBook> datas, Context context) {
			super(datas, context);
		}

		@Override
		protected int getViewId() {
			return R.layout.item_book;
		}

		@Override
		protected void setDate(View view,final BeanBook t, ViewHolder viewHolder,
				int position) {
			TextView name = (TextView) viewHolder.findView(view, R.id.tv_name);
			name.setText(t.rname);
            TextView time = (TextView) viewHolder.findView(view, R.id.tv_privice);
            time.setText(t.exptime);
            TextView address = (TextView) viewHolder.findView(view, R.id.tv_address2);
            address.setText(t.locaddress);
            // The listener is set again on every bind, so a recycled row always opens
            // InfoDetailActicity with the bean it currently shows, passed as the "data" extra.
            Button b = (Button) viewHolder.findView(view, R.id.my_publish_list_item_published);
            b.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
		            Intent intent = new Intent(mActivity,InfoDetailActicity.class);
		            intent.putExtra("data", t);
		            startActivity(intent);
				}
			});
		}
	}
}
