/*
 * Shows one saved item, reached from either the favorites list or the messages list. The Intent
 * extras give the item id and an isCollect flag that picks the header title. initView reads the id
 * and sends a detail request at once with the user id and token. On success the parsed item's note
 * is shown as a toast, and failures are ignored.
 */
package com.lanrorex.enong.person;

import android.os.Bundle;

import com.jalberel.enong.bean.NewsDetailBean;
import com.lanrorex.enong.R;
import com.lanrorex.enong.activity.BaseActivity;
import com.lanrorex.enong.app.BaseApplication;
import com.lanrorex.enong.utils.JsonUtil;
import com.lanrorex.enong.widget.BackHeaderView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

public class CollectDetailActivity extends BaseActivity {

	private BackHeaderView headerView;

	private NewsDetailBean news;
	private String id;
	private HttpHandler<String> handler;
	/**
	 * True when opened from favorites, which is also the default when the extra is missing; false
	 * selects the messages title.
	 */
	private boolean isCollect;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read after super.onCreate, and setTitle works only if headerView has already been
		// assigned at that point.
		isCollect = getIntent().getBooleanExtra("isCollect", true);
		setTitle();
	}

	@Override
	public int setViewid() {
		return R.layout.activity_collect_detail_layout;
	}

	@Override
	public void initView() {
		headerView = (BackHeaderView) getView(R.id.activity_collect_detail_header);
		id = getIntent().getStringExtra("id");
		// The request needs the id read just above, so it must come after getStringExtra.
		requestData();
	}
	
	private void setTitle(){
		// Does nothing when the header view is not bound yet, so the layout's default title stays.
		if (headerView != null) {
			if (isCollect) {
				headerView.setMiddleText("我的收藏");
			} else {
				headerView.setMiddleText("我的消息");
			}
		}
	}

	@Override
	public void initData() {

	}

	@Override
	public void requestData() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("id", id);
		params.addBodyParameter("userid", BaseApplication.getApplication()
				.getUserInfo().getUserid());
		params.addBodyParameter("token", BaseApplication.getApplication()
				.getUserInfo().getToken());

		handler = getRequstClient().doPOST(
				"http://enong.example/api/news/knowledgedetail", params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							// getJsonSource also takes the application context, unlike the parser
							// used in the other screens; a parse error is caught and no toast
							// appears.
							news = (NewsDetailBean) JsonUtil
									.getJsonSource(responseInfo.result,
													getApplicationContext(),
													NewsDetailBean.class);
							CollectDetailActivity.this.toast(news.getNote());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {

					}
				});
	}

	@Override
	public void destroyResouce() {

	}

}
