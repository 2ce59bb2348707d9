/*
 * Shows a paged list of comments for the item id passed in the intent, with pull-down to reload
 * from page 1 and pull-up to append the next page. requestData posts id and pageid, and each
 * success appends the parsed items to data, creating the adapter once and afterwards only
 * notifying it. A failed load steps pageId back so the next pull-up retries the same page, and
 * destroyResouce cancels a request still in flight.
 */
package com.lanrorex.enong.ebuy;

import android.util.Log;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalberel.enong.bean.BeanEcomListItem;
import com.lanrorex.enong.R;
import com.lanrorex.enong.activity.BaseActivity;
import com.lanrorex.enong.adapter.CommentAdapter;
import com.lanrorex.enong.utils.JsonUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;

public class CommentActivity extends BaseActivity {

	private PullToRefreshListView	listView = null;
	private	ArrayList<String>	datas = null;
	private CommentAdapter adapter = null;
	
	/**
	 * Non-null while a request may still be pending; both callbacks clear it, and destroyResouce
	 * cancels it.
	 */
	private	HttpHandler<String>		requestHandler = null;
	
	/**
	 * 1-based page number sent as pageid.
	 */
	private	int			pageId = 1;
	private	String	id;
	
	//数据源
	private	ArrayList<BeanEcomListItem> comList;
	/**
	 * The accumulated rows the adapter is built on; it is cleared and appended in place so that
	 * the adapter keeps seeing the same list.
	 */
	private ArrayList<BeanEcomListItem> data=new ArrayList<BeanEcomListItem>();
	@Override
	public int setViewid() {
		return R.layout.activity_comment_layout;
	}

	@Override
	public void initView() {
		listView = (PullToRefreshListView) getView(R.id.flv_comment_list);
		id=getIntent().getStringExtra("id");
	}

	@Override
	public void initData() {
		requestData();

		listView.getRefreshableView().setDividerHeight(1);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				pageId=1;
				// Resetting to page 1 and clearing before the request keeps reloaded rows from
				// being appended after the old ones.
				data.clear();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				requestData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// For example, page 2 becomes 3; if that load fails, onFailure puts it back to 2.
				pageId++;
				requestData();
			}
		});
	}

	@Override
	public void requestData() {		
		RequestParams params=new RequestParams();
		params.addBodyParameter("id", id);
		params.addBodyParameter("pageid", pageId+"");
		requestHandler=getRequstClient().doPOST("http://shop.example/api/ebuy/comlist", params, new RequestCallBack<String>() {
			
			@Override
			public void onStart() {
				super.onStart();
				showLoadingDialog();
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> response) {
				dismissLoadDialog();
				// Ends the pull indicator on success as well as in onFailure.
				listView.onRefreshComplete();
				Log.i("tag", response.result);
				try {
					comList=JsonUtil.getJsonNoSourceList(response.result, BeanEcomListItem.class);
					data.addAll(comList);
					if(adapter==null){
							adapter=new CommentAdapter(data, getApplicationContext());
							listView.setAdapter(adapter);	
					}else{
						adapter.notifyDataSetChanged();
					}
					requestHandler=null;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				// The guard keeps pageId at 1 or more when the first page fails.
				if (pageId > 1) pageId--;
				dismissLoadDialog();
				listView.onRefreshComplete();
				toast(getResources().getString(R.string.net_error));
				requestHandler=null;
			}
		});
	}

	
	@Override
	public void destroyResouce() {
		if(requestHandler!=null){
			requestHandler.cancel();
		}
		requestHandler=null;
	}
	
}
