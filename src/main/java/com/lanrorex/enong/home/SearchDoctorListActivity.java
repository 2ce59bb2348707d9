/*
 * Shows a paged, pull-to-refresh list of doctors that match a search key passed in the intent.
 * initData binds the adapter to the shared datas list and registers both pull gestures. Pulling
 * down resets curPage to 1 and replaces the list, while pulling up advances curPage and appends
 * the next page. requestData(boolean) posts the page and key, parses the reply into BeanDoctor
 * items and notifies the adapter, and on failure rolls the page advance back.
 */
package com.lanrorex.enong.home;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalberel.enong.bean.BeanDoctor;
import com.lanrorex.enong.R;
import com.lanrorex.enong.activity.BaseActivity;
import com.lanrorex.enong.adapter.HomeDoctorAdapter;
import com.lanrorex.enong.utils.JsonUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;

public class SearchDoctorListActivity extends BaseActivity {
	private PullToRefreshListView listView = null;
	private HomeDoctorAdapter adapter = null;
	private ArrayList<BeanDoctor> datas = new ArrayList<BeanDoctor>();

	/**
	 * One-based page number sent as "pageid". It is raised before a load-more request and lowered
	 * again if that request fails.
	 */
	private int curPage = 1;
	private String searchKey = "";

	@Override
	public int setViewid() {
		return R.layout.activity_home_doctor_list_layout;
	}

	@Override
	public void initView() {
		listView = (PullToRefreshListView) getView(R.id.lv_doctor);
		listView.getRefreshableView().setDividerHeight(2);
	}

	@Override
	public void initData() {
		// getStringExtra returns null when the extra is absent, which replaces the empty default,
		// and the value is sent unchanged as "key".
		searchKey = getIntent().getStringExtra("searchKey");
		adapter = new HomeDoctorAdapter(datas, this);
		listView.setAdapter(adapter);
		// BOTH enables the pull-down and pull-up gestures, which route to the two callbacks below.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				curPage = 1;
				requestData(true);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				curPage++;
				requestData(false);
			}
		});
		// The first load counts as a refresh, so the list starts from page 1.
		requestData(true);
	}

	@Override
	public void requestData() {
	}

	/**
	 * isFresh is captured for the callback and decides whether the success path clears datas
	 * before appending.
	 */
	public void requestData(final boolean isFresh) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("pageid", curPage + "");
		params.addBodyParameter("key", searchKey);

		getRequstClient().doPOST("http://agri-service.example/api/crop/expertlist", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						dismissLoadDialog();
						// Called on both success and failure so the pull indicator always resets.
						listView.onRefreshComplete();
						try {
							ArrayList<BeanDoctor> list = JsonUtil
									.getJsonNoSourceList(response.result,
											BeanDoctor.class);
							// Example: after a pull-up to page 3, isFresh is false, so page 3 is
							// appended after pages 1 and 2.
							if (isFresh) {
								datas.clear();
							}
							datas.addAll(list);
							adapter.notifyDataSetChanged();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException exception,
							String message) {
						// Example: a pull-up from page 2 to 3 fails, so curPage goes back to 2 and
						// the next pull asks for 3 again. The guard keeps a failed refresh at page
						// 1.
						if (curPage > 1) curPage--;
						dismissLoadDialog();
						listView.onRefreshComplete();
					}

					@Override
					public void onStart() {
						super.onStart();
						showLoadingDialog();
					}

				});
	}

	@Override
	public void destroyResouce() {
		datas.clear();
		datas = null;
		adapter = null;
	}

}
