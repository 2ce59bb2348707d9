/*
 * Shows one news item, chosen by the "id" extra of the launching intent: its title, an optional
 * picture, its text and a list of related items. Each related item opens a new instance of this
 * same screen. initData sends a single POST and attaches the item click listener. onSuccess fills
 * the views from the parsed NewsDetailBean and builds an adapter only when the related list has
 * entries. There is no paging or refresh state here.
 */
package com.lanrorex.enong.home;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalberel.enong.bean.NewsBean;
import com.jalberel.enong.bean.NewsDetailBean;
import com.lanrorex.enong.R;
import com.lanrorex.enong.activity.BaseActivity;
import com.lanrorex.enong.adapter.NewsAdapter;
import com.lanrorex.enong.utils.ImageLoaderUtils;
import com.lanrorex.enong.utils.JsonUtil;
import com.lanrorex.enong.widget.BackHeaderView;
import com.lanrorex.enong.widget.NoScrollListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;

/**
 * 相关新闻资讯详情页面
 *
 */
public class NewsDetailActivity extends BaseActivity {

	private ImageView iv_content = null;
	private TextView tv_contnet = null;
	private NoScrollListView listView = null;
	private BackHeaderView view = null;
	private NewsAdapter adapter = null;
	private HttpHandler<String> requestHandler = null;
	private NewsDetailBean news = null;
	/**
	 * Points at the related list inside news once it has loaded; stays null when the response has
	 * no related items.
	 */
	private ArrayList<NewsBean> datas = null;
	private TextView tv_title = null;

	@Override
	public int setViewid() {
		return R.layout.activity_new_detail;
	}

	@Override
	public void initView() {
		this.iv_content = (ImageView) getView(R.id.iv_know_detail);
		this.tv_contnet = (TextView) getView(R.id.tv_know_detail);
		this.listView = (NoScrollListView) getView(R.id.lv_knowdetail_list);
		this.tv_title = (TextView) getView(R.id.tv_title);
		this.view = (BackHeaderView) getView(R.id.head_id);
	}

	@Override
	public void initData() {
		this.requestData();
		this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The item is read through the parent view rather than by indexing datas. Each tap
				// stacks another detail screen for the chosen id.
				NewsBean bean = (NewsBean) parent.getItemAtPosition(position);
				Intent intent = new Intent(NewsDetailActivity.this, NewsDetailActivity.class);
				intent.putExtra("id", bean.getId());
				startActivity(intent);
			}

		});

	}

	@Override
	public void requestData() {
		RequestParams params = new RequestParams();
		// A missing extra defaults to 0, which is still sent as the id "0".
		params.addBodyParameter("id", String.valueOf(this.getIntent().getIntExtra("id", 0)));
		this.requestHandler = getRequstClient().doPOST("http://api.example/api/news/newsdetail", params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
				showLoadingDialog();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				dismissLoadDialog();
				try {
					news = (NewsDetailBean) JsonUtil.getJsonNoSource(arg0.result, NewsDetailBean.class);
					// When the response cannot be parsed into a bean, nothing is filled in and the
					// views keep their layout defaults.
					if (news == null) {
						return;
					}
					tv_title.setText(news.getTitle());
					if (!TextUtils.isEmpty(news.getPicurl())) {
						// The server gives a relative picture path, which is prefixed with the API
						// host before loading.
						ImageLoaderUtils.displayPic("http://api.example/" + news.getPicurl(), iv_content);
					} else {
						// With no picture path the image view is hidden, so no empty space is left
						// for it.
						iv_content.setVisibility(View.GONE);
					}
					// An empty note leaves the text view as the layout set it.
					if (!TextUtils.isEmpty(news.getNote())) {
						tv_contnet.setText(news.getNote());
					}
					// With no related items the list gets no adapter and stays empty.
					if (news.getList() == null || news.getList().isEmpty()) {
						return;
					}
					datas = news.getList();
					adapter = new NewsAdapter(datas, NewsDetailActivity.this);
					listView.setAdapter(adapter);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Reached when the body completes or after a caught exception.
				requestHandler = null;
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				dismissLoadDialog();
				toast(getString(R.string.net_error));
				requestHandler = null;
			}
		});
	}

	@Override
	public void destroyResouce() {

	}

}
