/*
 * Shows a paged, searchable list of news items inside a pull-to-refresh scroll view, and opens a
 * detail screen when an item is tapped. initView wires up the search button. initData binds the
 * adapter to the shared datas list, enables both pull directions and loads page 1. requestData
 * posts curIndex and keys, appends the parsed items to datas and refreshes the adapter. Pull-down
 * and a new search reset curIndex to 1 and empty datas first, while pull-up raises curIndex; a
 * failed request lowers it again so the same page is asked for next time.
 */
package com.lanrorex.enong.home;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.jalberel.enong.bean.NewsBean;
import com.lanrorex.enong.R;
import com.lanrorex.enong.activity.BaseActivity;
import com.lanrorex.enong.adapter.NewsAdapter;
import com.lanrorex.enong.utils.JsonUtil;
import com.lanrorex.enong.widget.NoScrollListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;

/**
 * 新闻资讯 页面
 *
 */
public class NewsActivity extends BaseActivity {

	private PullToRefreshScrollView scrollView = null; // 刷新的控件
	private NoScrollListView listView = null; // 新闻资讯列表
	private ArrayList<NewsBean> datas = new ArrayList<NewsBean>(); // 列表数据集合
	private NewsAdapter adapter = null; // 新闻资讯列表适配器
	/**
	 * Sent as "pageid" and starts at 1. It is raised before each pull-up load and lowered again in
	 * onFailure: after pages 1 and 2 have loaded, a failed page 3 returns it to 2.
	 */
	private int curIndex = 1; // 当前页号
	/**
	 * Kept so destroyResouce can cancel a running request; both callbacks set it back to null when
	 * the request ends.
	 */
	private HttpHandler<String> requestHandler = null; // 请求处理
	private RequestParams params = null; // 请求参数

	private EditText key; // 搜索关键字内容
	private Button search; // 搜索按钮
	/**
	 * Stays null until a non-empty search is made; requestData then sends an empty string for
	 * "key".
	 */
	private String keys = null; // 搜索的关键字

	@Override
	public int setViewid() {
		return R.layout.activity_home_news;
	}

	@Override
	public void initView() {
		this.scrollView = (PullToRefreshScrollView) getView(R.id.fsv_news);
		this.listView = (NoScrollListView) getView(R.id.lv_news_list);
		this.key = (EditText) getView(R.id.et_know_content);
		this.search = (Button) getView(R.id.bt_know_search);
		this.search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String msg = key.getText().toString();
				// Empty input only shows a toast and keeps the previous keyword and page.
				if (TextUtils.isEmpty(msg)) {
					toast("请搜索关键字");
				} else {
					keys = msg;
					// Emptying the list and restarting at page 1 keeps the new search results from
					// being appended after the old ones.
					datas.clear();
					curIndex = 1;
					requestData();
				}

			}
		});
	}

	@Override
	public void initData() {
		// The adapter reads datas itself, so the list is only changed in place (clear/addAll) and
		// followed by notifyDataSetChanged, never replaced.
		this.adapter = new NewsAdapter(datas, this);
		this.listView.setAdapter(this.adapter);
		// BOTH enables pull-down, which reloads page 1, and pull-up, which loads the next page.
		this.scrollView.setMode(PullToRefreshBase.Mode.BOTH);
		this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getApplicationContext(), NewsDetailActivity.class);
				// position is used as an index into datas, the same list the adapter shows.
				intent.putExtra("id", datas.get(position).getId());
				startActivity(intent);
			}

		});
		this.scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				curIndex = 1;
				// Clearing and notifying before the request removes the old rows while page 1
				// reloads.
				datas.clear();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				requestData();

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Raised before requesting; onFailure undoes the step if the load fails.
				curIndex++;
				requestData();

			}
		});
		// First load: page 1 with no keyword.
		requestData();
	}

	@Override
	public void requestData() {
		// 向服务器发送请求获取相关数据
		this.params = new RequestParams();
		this.params.addBodyParameter("pageid", String.valueOf(curIndex));
		this.params.addBodyParameter("key", TextUtils.isEmpty(this.keys) ? "" : this.keys); // 获取新闻资讯列表，添加当前页号和搜索关键字作为参数
		requestHandler = getRequstClient().doPOST("http://api.example/api/news/newslist", this.params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
				showLoadingDialog();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				dismissLoadDialog();
				try {
					// JsonUtil reduces the response to an array string, which is parsed into
					// NewsBean objects and appended, so each page adds to the earlier ones. If
					// parsing throws, addAll does not run and datas stays as it was.
					datas.addAll(JSON.parseArray(JsonUtil.getJsonArrNoSource(arg0.result), NewsBean.class));
					if (adapter == null) {
						adapter = new NewsAdapter(datas, NewsActivity.this);
						listView.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Runs after the try block even when parsing fails, so the pull indicator always
				// stops.
				scrollView.onRefreshComplete();
				requestHandler = null;

			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// The guard keeps the page from going below 1: a failed page 1 stays at 1, and a
				// failed page 3 goes back to 2.
				if (curIndex > 1) curIndex--;
				dismissLoadDialog();
				toast(getString(R.string.net_error));
				scrollView.onRefreshComplete();
				requestHandler = null;
			}
		});
	}

	@Override
	public void destroyResouce() {
		this.adapter = null;
		this.listView = null;
		this.datas.clear();
		this.datas = null;

		// requestHandler is null when no request is running, because both callbacks clear it; only
		// a pending request is cancelled.
		if (this.requestHandler != null) {
			this.requestHandler.cancel();
		}
	}

}
