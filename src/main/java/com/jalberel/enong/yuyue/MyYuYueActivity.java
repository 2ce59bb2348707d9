/*
 * Lists the user's offline bookings page by page and lets the user cancel a pending booking or
 * open the review screen for one. It reloads the list when a review is saved. requestData and
 * Remove both post through the single handler field, each cancelling the request stored there
 * before starting its own. The datas list is shared with the adapter: a pull-down or a saved
 * review clears it and restarts at page 1, a pull-up increments pageId and the reply is appended,
 * and a successful cancel removes one row. Each row's status decides which of its two buttons
 * shows.
 */
package com.jalberel.enong.yuyue;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalberel.enong.bean.BeanXianXiaList;
import com.lanrorex.enong.R;
import com.lanrorex.enong.activity.BaseActivity;
import com.lanrorex.enong.activity.LoginActivity;
import com.lanrorex.enong.adapter.AbsAdapter;
import com.lanrorex.enong.app.BaseApplication;
import com.lanrorex.enong.utils.JsonUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;

/**
 * 我的预约
 */
public class MyYuYueActivity extends BaseActivity {

	private PullToRefreshListView listView;
	
	/**
	 * Shared by list loads and cancellations, so starting either kind of request cancels the other
	 * if one is stored here.
	 */
	private HttpHandler<String> handler;
	
	private myYuYueAdapter adapter;
	
	/**
	 * Page the next list request asks for; it is rolled back by one when a request for a later
	 * page fails.
	 */
	private int pageId=1;
	
	private ArrayList<BeanXianXiaList> datas=new ArrayList<BeanXianXiaList>();
	
	@Override
	public int setViewid() {
		return R.layout.activity_my_yuyue_layout;
	}

	@Override
	public void initView() {
		listView=(PullToRefreshListView) getView(R.id.lv_shaixuan);
		// The first page is requested here, before initData installs the refresh listeners.
		requestData();
	}

	@Override
	public void initData() {
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				pageId=1;
				// Rows are cleared before the request because the reply is only appended;
				// notifying at once empties the visible list while page 1 loads.
				datas.clear();
				if (adapter!=null) {
					adapter.notifyDataSetChanged();
				}
				requestData();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Incremented before the request and undone by onFailure; e.g. a failed request
				// for page 3 returns pageId to 2, so the next pull-up asks for 3 again.
				pageId=pageId+1;
				requestData();
			}
		});
	}

	@Override
	public void requestData() {
		RequestParams params=new RequestParams();
		params.addBodyParameter("userid", BaseApplication.getApplication().getUserInfo().getUserid());
		params.addBodyParameter("token",BaseApplication.getApplication().getUserInfo().getToken());
		params.addBodyParameter("pageid", pageId+"");
		if (handler!=null) {
			handler.cancel();
			handler=null;
		}
		handler=getRequstClient().doPOST("http://api.example/api/crop/offlinelist", params, new RequestCallBack<String>() {
			
			@Override
			public void onStart() {
				super.onStart();
				showLoadingDialog();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				listView.onRefreshComplete();
				dismissLoadDialog();
				try {
					ArrayList<BeanXianXiaList> list=JsonUtil.getJsonNoSourceList(responseInfo.result, BeanXianXiaList.class);
					// There is no clear here: datas starts empty, and a pull-down or
					// onActivityResult empties it before asking for page 1, so every reply is
					// appended.
					datas.addAll(list);
					
					if (adapter==null) {
						adapter=new myYuYueAdapter(datas, MyYuYueActivity.this);
						listView.setAdapter(adapter);
					}else {
						adapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				dismissLoadDialog();
				listView.onRefreshComplete();
				if (pageId>1) {
					pageId=pageId-1;
				}
				toast("网络不佳，请检查网络");
			}
		});
		
	}

	@Override
	public void destroyResouce() {

	}
	
	
	
	public class myYuYueAdapter extends AbsAdapter<BeanXianXiaList>{

		public myYuYueAdapter(ArrayList<BeanXianXiaList> mList,
				Context mContext) {
			super(mList, mContext);
		}

		@Override
		protected int getViewId() {
			return R.layout.yuyue_list_item;
		}

		@Override
		protected void setDate(View view, BeanXianXiaList item,
				ViewHolder viewHolder, int position) {
			
			TextView name=(TextView) viewHolder.findView(view, R.id.tv_yuyueName);
			TextView time=(TextView) viewHolder.findView(view, R.id.tv_yuyueTime);
			TextView address=(TextView) viewHolder.findView(view, R.id.tv_yuyueAddress);
			
			name.setText(item.getExpname());
			time.setText(item.getExptime());
			address.setText(item.getLocaddress());
			
			String state=item.getStatus();
			
			Button quxiao=(Button) viewHolder.findView(view, R.id.btn_yuyue_qx);
			Button pl=(Button) viewHolder.findView(view, R.id.btn_yuyue_pl);
			
			Log.i("tag", item.getStatus());
			// Both buttons are made visible first because rows are recycled, and a button hidden
			// for an earlier item would otherwise stay hidden.
			pl.setVisibility(View.VISIBLE);
			quxiao.setVisibility(View.VISIBLE);
			// Status 0 keeps only the cancel button, status 1 keeps only the review button, and
			// any other value hides both.
			if (Integer.parseInt(state)==0) {
				pl.setVisibility(View.GONE);
			}else if(Integer.parseInt(state)==1){
				quxiao.setVisibility(View.GONE);
			}else {
				pl.setVisibility(View.GONE);
				quxiao.setVisibility(View.GONE);
			}
			// The item travels in each button's tag, and the listeners read it back from the
			// clicked view to find their booking.
			quxiao.setTag(item);
			pl.setTag(item);
			
			quxiao.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					BeanXianXiaList xianXia=(BeanXianXiaList) v.getTag();
					Remove(xianXia);
				}
			});
			pl.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					BeanXianXiaList xianXia=(BeanXianXiaList) v.getTag();
					Intent intent=new Intent(getApplicationContext(),YuYuePlActivity.class);
					intent.putExtra("id", xianXia.getBookingid());
					intent.putExtra("head", xianXia.getExphead());
					intent.putExtra("name", xianXia.getExpname());
					// Request code 1 pairs with the check in onActivityResult; YuYuePlActivity
					// sets result 1 after a saved review.
					startActivityForResult(intent, 1);
				}
			});
			
			
			
		}
		
	}
	
	
	
	//取消预约
	public void Remove(final BeanXianXiaList xianXia) {
		RequestParams params=new RequestParams();
		// Without a token the user is sent to login and no request is made.
		if (TextUtils.isEmpty(BaseApplication.getApplication().getUserInfo().getToken())) {
			toast("您还未登录，请登录");
			startActivity(LoginActivity.class);
			return;
		}
		
		params.addBodyParameter("userid", BaseApplication.getApplication().getUserInfo().getUserid());
		params.addBodyParameter("token",BaseApplication.getApplication().getUserInfo().getToken());
		// bookingid tells the server which booking to cancel.
		params.addBodyParameter("bookingid",xianXia.getBookingid());
		if (handler!=null) {
			handler.cancel();
			handler=null;
		}
		handler=getRequstClient().doPOST("http://api.example/api/crop/deloffline", params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
				showLoadingDialog();
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dismissLoadDialog();
				try {
					 boolean success=JsonUtil.isCodeSuccess(responseInfo.result, MyYuYueActivity.this.getApplicationContext());
						if (success) {
							// The row is removed only after the server reports success; the
							// adapter already exists because the button belongs to a row it drew.
							datas.remove(xianXia);
							adapter.notifyDataSetChanged();
						}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				dismissLoadDialog();
				toast("网络不佳，请检查网络");
			}
		});
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both codes must be 1: request 1 is the review screen, and result 1 is what it sets after
		// a successful submit. The list then restarts from page 1, as a pull-down would.
		if (requestCode==1&&resultCode==1) {
			pageId=1;
			datas.clear();
			if (adapter!=null) {
				adapter.notifyDataSetChanged();
			}
			requestData();
		}
	}
}
