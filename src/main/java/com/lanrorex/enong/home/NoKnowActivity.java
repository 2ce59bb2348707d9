/*
 * Knowledge-base list screen that follows the same page-and-search pattern as the news list, but
 * on a pull-to-refresh ListView with its own endpoint. The initial keyword comes from the "key"
 * extra of the launching intent. Pull-down and a new search restart at page 1 with an emptied
 * datas list, pull-up asks for the next page, and onFailure steps the page back. A tapped item
 * opens KnowDetailActivity with that item's id.
 */
package com.lanrorex.enong.home;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalberel.enong.bean.NewsBean;
import com.lanrorex.enong.R;
import com.lanrorex.enong.activity.BaseActivity;
import com.lanrorex.enong.adapter.NewsAdapter;
import com.lanrorex.enong.utils.JsonUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;

/**
 * 知识库 页面
 *
 */
public class NoKnowActivity extends BaseActivity {

	private PullToRefreshListView listView = null;
	private EditText et_content = null;
	private Button search = null;
	private NewsAdapter adapter = null;
	private ArrayList<NewsBean> datas = new ArrayList<NewsBean>();
	/**
	 * Holds the running request so destroyResouce can cancel it; both callbacks reset it to null.
	 */
	private HttpHandler<String> requestDatas = null;
	/**
	 * Sent as "pageid". Pull-up raises it before the request, and a failed request lowers it
	 * again, never below 1.
	 */
	private int curIndex = 1;
	private RequestParams params = null;
	private String key = null;

	@Override
	public int setViewid() {
		return R.layout.activity_home_know;
	}

	@Override
	public void initView() {
		this.listView = (PullToRefreshListView) getView(R.id.flv_know_list);
		this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Reading the item through parent.getItemAtPosition instead of datas.get(position)
				// keeps the lookup right if the inner ListView has header views.
				NewsBean bean = (NewsBean) parent.getItemAtPosition(position);
				Intent intent = new Intent(NoKnowActivity.this, KnowDetailActivity.class);
				intent.putExtra("id", bean.getId());
				startActivity(intent);
			}

		});
		this.listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Clearing and notifying before the request removes the stale rows while page 1
				// reloads.
				curIndex = 1;
				datas.clear();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				requestData();

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				curIndex++;
				requestData();

			}
		});
		this.et_content = (EditText) getView(R.id.et_know_content);
		this.search = (Button) getView(R.id.bt_know_search);
		this.search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String msg = et_content.getText().toString();
				// An empty field only shows a toast; a non-empty one replaces key and restarts at
				// page 1 with an emptied list.
				if (TextUtils.isEmpty(msg)) {
					toast("请搜索关键字");
				} else {
					key = msg;
					datas.clear();
					curIndex = 1;
					requestData();
				}

			}
		});
	}

	@Override
	public void initData() {
		// Sets a 1-pixel divider on the ListView wrapped by the pull-to-refresh view.
		this.listView.getRefreshableView().setDividerHeight(1);
		this.listView.setMode(PullToRefreshBase.Mode.BOTH);
		// The extra may be absent, leaving key null. The field then shows empty, and requestData
		// sends "" as the keyword.
		this.key = getIntent().getStringExtra("key");
		this.et_content.setText(this.key);
		this.requestData();

	}

	@Override
	public void requestData() {

		// A fresh RequestParams object is built for every page request.
		this.params = new RequestParams();
		this.params.addBodyParameter("pageid", String.valueOf(curIndex));
		this.params.addBodyParameter("key", TextUtils.isEmpty(this.key) ? "" : this.key); // 获取知识库列表，添加当前页号和搜索关键字作为参数
		this.requestDatas = getRequstClient().doPOST("http://api.example/api/news/knowledgelist", this.params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
				showLoadingDialog();
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// A failed pull-up from page 3 returns to 2, so the next pull-up retries page 3; a
				// failed page 1 stays at 1.
				if (curIndex > 1) curIndex--;
				toast(getString(R.string.net_error));
				dismissLoadDialog();
				listView.onRefreshComplete();
				requestDatas = null;
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				dismissLoadDialog();
				try {
					JsonUtil.getJsonArrNoSource(arg0.result);
					// The array string is parsed into NewsBean objects and appended to the current
					// pages. If parsing throws, datas is left unchanged.
					datas.addAll(JSON.parseArray(JsonUtil.getJsonArrNoSource(arg0.result), NewsBean.class));
					if (adapter == null) {
						adapter = new NewsAdapter(datas, NoKnowActivity.this);
						listView.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}
					// The refresh indicator is stopped on both the success path and the exception
					// path.
					listView.onRefreshComplete();
				} catch (Exception e) {
					e.printStackTrace();
					listView.onRefreshComplete();
				}
				
				requestDatas = null;
			}
		});
	}

	@Override
	public void destroyResouce() {
		// The list is emptied before the field is nulled, so an adapter still holding it sees no
		// rows.
		this.datas.clear();
		this.adapter = null;
		this.datas = null;
		this.params = null;
		if(this.requestDatas != null) {
			this.requestDatas.cancel();
		}
	}

}
