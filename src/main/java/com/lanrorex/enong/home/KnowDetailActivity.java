/*
 * Shows one planting-knowledge item, chosen by the "id" extra, with its image, text, favorite
 * state and a list of related items. The header title starts from the "name" extra and is replaced
 * by the server title once the detail arrives. Tapping a related item opens another instance of
 * this screen for that item's id. The header's right icon posts a favorite toggle for the same id
 * and flips the local state and icon when the server answers 10000. destroyResouce drops the
 * loaded data and cancels a detail request still held.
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
import com.lanrorex.enong.app.BaseApplication;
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
 * ClassName: KnowDetailActivity
 * 种植知识详情页面
 */
public class KnowDetailActivity extends BaseActivity{

	private ImageView iv_content = null;
	private TextView tv_contnet = null;
	private NoScrollListView listView = null;
	private NewsAdapter adapter = null;
	private ArrayList<NewsBean> datas = new ArrayList<NewsBean>();
	/**
	 * Cleared when a detail response is handled, so destroyResouce cancels only a request that is
	 * still tracked.
	 */
	private HttpHandler<String> requestHandler;
	/**
	 * Loaded detail; requestCollect reads and updates its hadcollect flag to know which way to
	 * toggle.
	 */
	private NewsDetailBean news;
	/**
	 * Set in requestData and reused by requestCollect as the item to favorite.
	 */
	private int id;
	
	//头布局
	private BackHeaderView view;
	@Override
	public int setViewid() {
		
		return R.layout.activity_know_detail;
	}

	@Override
	public void initView() {
		iv_content = getView(R.id.iv_know_detail);
		tv_contnet = getView(R.id.tv_know_detail);
		listView = getView(R.id.lv_knowdetail_list);
		view = getView(R.id.head_id);
	}

	@Override
	public void initData() {
		String title = getIntent().getStringExtra("name");
		// The not-favorited icon is shown until the detail reports hadcollect 1.
		view.setRightDrawable(R.drawable.ic_collect_no);
		view.setMiddleText(title);
		
		view.setRightClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestCollect();
			}
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				NewsBean bean = (NewsBean) parent.getItemAtPosition(position);
				// Only "id" is passed, so the new screen's title comes from the detail response
				// rather than a "name" extra.
				Intent intent = new Intent(KnowDetailActivity.this, KnowDetailActivity.class);
				intent.putExtra("id", bean.getId());
				startActivity(intent);
			}
		});
		
		requestData();
	}
	
	@Override
	public void requestData() {
		RequestParams params = new RequestParams();
		// A missing extra gives 0, which is still sent as the id.
		id = getIntent().getIntExtra("id", 0);
		
		params.addBodyParameter("id", String.valueOf(id));
		
		// Credentials are optional here, so the detail loads for guests too; only favoriting needs
		// a login.
		if (BaseApplication.getApplication().getUserInfo() != null) {
			
			params.addBodyParameter("userid", BaseApplication.getApplication().getUserInfo().getUserid());
			params.addBodyParameter("token", BaseApplication.getApplication().getUserInfo().getToken());
		}
		requestHandler = getRequstClient().doPOST("http://enong.example/api/news/knowledgedetail", params, new RequestCallBack<String>(){
			@Override
			public void onStart() {
				super.onStart();
				showLoadingDialog();
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> response) {
				dismissLoadDialog();
				try {
					news = (NewsDetailBean) JsonUtil.getJsonNoSource(response.result, NewsDetailBean.class);
					
					if (news == null) return;
					
					view.setMiddleText(news.getTitle());
					
					if (!TextUtils.isEmpty(news.getPicurl())) {
						ImageLoaderUtils.displayPic("http://enong.example/" + news.getPicurl(), iv_content);
					} else {
						// With no picture the image view is removed from the layout instead of
						// leaving an empty space.
						iv_content.setVisibility(View.GONE);
					}
					// An empty note leaves whatever text the layout already had.
					if (!TextUtils.isEmpty(news.getNote())) {
						tv_contnet.setText(news.getNote());
					}
					
					// Any value other than 1 keeps the default not-favorited icon.
					if (news.getHadcollect() == 1) {//已收藏
						view.setRightDrawable(R.drawable.ic_collect_yes);
					}
					
					// With no related items the list gets no adapter and stays empty.
					if (news.getList() == null || news.getList().isEmpty()) {
						return;
					}
					
					datas = news.getList();
					
					// Each successful load builds a fresh adapter over the server's list.
					adapter = new NewsAdapter(datas, KnowDetailActivity.this);
					listView.setAdapter(adapter);
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				requestHandler = null;
			}
			
			@Override
			public void onFailure(HttpException exception, String msg) {
				dismissLoadDialog();
				toast(getString(R.string.net_error));
				requestHandler = null;
			}
		});
	}

	@Override
	public void destroyResouce() {
		news = null;
		datas = null;
		adapter = null;
		// Stops a detail request still in flight after the screen is being torn down.
		if(requestHandler != null) requestHandler.cancel();
	}

	/**
	 * requestCollect(请求收藏)
	 */
	private void requestCollect() {
		// Both a missing user and an empty token count as logged out; the request is not sent.
		if (BaseApplication.getApplication().getUserInfo() == null || TextUtils.isEmpty(BaseApplication.getApplication().getUserInfo().getToken())) {
			toast("您当前为登录,请您先登录");
			return;
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter("id", String.valueOf(id));
		params.addBodyParameter("userid", BaseApplication.getApplication().getUserInfo().getUserid());
		params.addBodyParameter("token", BaseApplication.getApplication().getUserInfo().getToken());
		
		// This handler is not stored, so destroyResouce does not cancel a favorite request in
		// flight.
		getRequstClient().doPOST("http://enong.example/api/news/setcollect", params, new RequestCallBack<String>(){
				@Override
				public void onStart() {
					super.onStart();
					showLoadingDialog();
				}
				
				@Override
				public void onSuccess(ResponseInfo<String> response) {
					dismissLoadDialog();
					try {
						// 10000 is treated as success; any other code returns without touching the
						// flag or icon.
						if(JsonUtil.getJsonCode(response.result, KnowDetailActivity.this) != 10000) return;
						
						// The state is flipped locally instead of reloading: 0 becomes 1 with the
						// filled icon, and any other value becomes 0 with the empty icon.
						if (news.getHadcollect() == 0) {
							news.setHadcollect(1);
							view.setRightDrawable(R.drawable.ic_collect_yes);
						} else {
							news.setHadcollect(0);
							view.setRightDrawable(R.drawable.ic_collect_no);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}	
				
				@Override
				public void onFailure(HttpException exception, String msg) {
					dismissLoadDialog();
					toast(getResources().getString(R.string.net_error));
				}
			});
	}
}
