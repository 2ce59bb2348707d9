/*
 * Shows the signed-in user's chat log as a paged, pull-to-refresh list and opens a chat with the
 * person on a tapped row. Both pull gestures and initData go through requestData, which posts the
 * user id, token and current pageId. Its success callback clears the shared datas list when page 1
 * arrives, appends the parsed rows and records loadedPage. The adapter is built once over that
 * same datas list, so later changes need only notifyDataSetChanged.
 */
package com.jalberel.enong.yuyue;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalberel.enong.bean.BeanChatLogList;
import com.lanrorex.enong.R;
import com.lanrorex.enong.activity.BaseActivity;
import com.lanrorex.enong.adapter.AbsAdapter;
import com.lanrorex.enong.app.BaseApplication;
import com.lanrorex.enong.home.chat.ChatActivity;
import com.lanrorex.enong.utils.ImageLoaderUtils;
import com.lanrorex.enong.utils.JsonUtil;
import com.lanrorex.enong.widget.CircleImageView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;

public class ChatLogListActivity extends BaseActivity {
	private PullToRefreshListView listView;
	private HttpHandler<String> handler;
	private myChatLogAdapter adapter;
	
	/**
	 * Page the next request asks for; the pull listeners set it before calling requestData, which
	 * reads it.
	 */
	private int pageId=1;
	/**
	 * Last page that actually arrived; a failed or unparsable reply leaves it unchanged, so the
	 * next pull-up asks for the same page again.
	 */
	private int loadedPage=0;
	
	private ArrayList<BeanChatLogList> datas=new ArrayList<BeanChatLogList>();
	
	@Override
	public int setViewid() {
		return R.layout.activity_chatlog_list;
	}

	@Override
	public void initView() {
		listView=(PullToRefreshListView) getView(R.id.lv_chatLog);
		listView.getRefreshableView().setDividerHeight(2);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// The list is cleared when page 1 arrives, so the reply replaces the list instead of
				// adding to it.
				pageId=1;
				requestData();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// The next page is only appended in onSuccess, where loadedPage is advanced.
				pageId=loadedPage+1;
				requestData();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				
			
				Intent intent=new Intent(ChatLogListActivity.this,ChatActivity.class);
				// position-1 maps the tapped row to datas, with position 0 taken by the list's
				// refresh header; e.g. the first chat row arrives as position 1 and reads datas
				// index 0.
				intent.putExtra("nickname", datas.get(position-1).getRname());
				intent.putExtra("userId", datas.get(position-1).getMobid());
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
		RequestParams params = new RequestParams();
		params.addBodyParameter("userid",BaseApplication.getApplication().getUserInfo().getUserid());
		params.addBodyParameter("token", BaseApplication.getApplication().getUserInfo().getToken());
		params.addBodyParameter("pageid", pageId+"" );
		handler=getRequstClient().doPOST("http://api.example/api/crop/chatloglist", params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
				showLoadingDialog();
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.i("tag", responseInfo.result);
				// The refresh indicator and loading dialog are closed before parsing, so they stop
				// even when the JSON cannot be read.
				listView.onRefreshComplete();
				dismissLoadDialog();
				try {
					 ArrayList<BeanChatLogList> list=JsonUtil.getJsonNoSourceList(responseInfo.result, BeanChatLogList.class);
						// The clear waits for a non-null list, so a page-1 reply that cannot be
						// parsed keeps the old rows on screen.
						if (pageId==1 && list!=null) {
							datas.clear();
						}
						datas.addAll(list);
						// loadedPage moves only after the rows are appended; with a null list
						// addAll throws first and the catch skips this, so loadedPage keeps its
						// old value.
						loadedPage=pageId;
						// The first success creates the adapter over datas and attaches it; later
						// replies have already changed that list and only need a redraw.
						if (adapter==null) {
							adapter=new myChatLogAdapter(datas,getApplicationContext());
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
				// pageId is not rolled back here; loadedPage was not advanced, so the next pull-up
				// computes the same page again.
				dismissLoadDialog();
				listView.onRefreshComplete();
				toast("网络不佳，请检查网络");
			}
		});
		
	}
	@Override
	public void destroyResouce() {

	}
	
	public class myChatLogAdapter extends AbsAdapter<BeanChatLogList>{

		public myChatLogAdapter(ArrayList<BeanChatLogList> mList,
				Context mContext) {
			super(mList, mContext);
		}

		@Override
		protected int getViewId() {
			return R.layout.chatlog_list_item;
		}

		@Override
		protected void setDate(View view, BeanChatLogList item,
				ViewHolder viewHolder, int position) {
			CircleImageView civ=(CircleImageView) viewHolder.findView(view, R.id.civ_chatLog);
			TextView name=(TextView) viewHolder.findView(view, R.id.tv_chatLogName);
			TextView time=(TextView) viewHolder.findView(view, R.id.tv_chatLogTime);
			// The avatar path from the item is relative and is prefixed with the API host, with
			// ic_icon passed as the default image.
			ImageLoaderUtils.displayPic("http://api.example/"+item.getUhead(), civ, R.drawable.ic_icon);
			name.setText(item.getRname());
			time.setText(item.getEtime());
		}
		
	}

}
