/*
 * Shows the logged-in user's messages in a pull-to-refresh list, one server page at a time, opens
 * a detail screen on tap and deletes a message after a long press and confirmation. initData calls
 * requestData, which posts userid, token and pageid and appends the parsed page to datas, the list
 * the adapter wraps. Pulling down resets to page 1 and clears datas; pulling up asks for the next
 * page. The list load and the delete share the handler field, so starting either cancels whichever
 * request is still running. A long press stores selectedIndex, which the reused confirm dialog
 * reads when the user confirms.
 */
package com.lanrorex.enong.person;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalberel.enong.bean.BeanMyMessage;
import com.lanrorex.enong.R;
import com.lanrorex.enong.activity.BaseActivity;
import com.lanrorex.enong.activity.LoginActivity;
import com.lanrorex.enong.adapter.AbsAdapter;
import com.lanrorex.enong.app.BaseApplication;
import com.lanrorex.enong.utils.JsonUtil;
import com.lanrorex.enong.widget.BackHeaderView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 我的消息界面
 *
 */
public class MyMessageActivity extends BaseActivity{
	private BackHeaderView back;
	private PullToRefreshListView listView;
	private ListView lv;
	/**
	 * Backs the adapter directly, so every change here needs only notifyDataSetChanged: pages are
	 * appended, a pull-down clears it and a successful delete removes one entry.
	 */
	private ArrayList<BeanMyMessage> datas=new ArrayList<BeanMyMessage>();
	private myAdapter adapter;
	/**
	 * One-based page number sent as pageid; it only moves back on a failed request.
	 */
	private int pageid=1;
    private HttpHandler<String> handler;
    private Dialog dialog;
    /**
     * Index into datas, not a list position, set by the long-click listener before the dialog
     * opens.
     */
    private int selectedIndex;
	@Override
	public int setViewid() {
		return R.layout.activity_my_collect_layout;
	}

	@Override
	public void initView() {
		back=(BackHeaderView) getView(R.id.activity_my_collect_header);
		back.setMiddleText("我的消息");
		listView=(PullToRefreshListView) getView(R.id.activity_my_collect_pListView);
		// BOTH enables pull-down refresh and pull-up load-more on the same list.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		lv=listView.getRefreshableView();
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Resetting before the request makes the reply replace the list instead of adding
				// to it; the notify empties the visible rows while the request runs.
				pageid=1;
				datas.clear();
				if(adapter!=null){
					adapter.notifyDataSetChanged();
				}
				requestData();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Incremented before the request; onFailure undoes it.
				pageid++;
				requestData();
			}
		});
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(getApplicationContext(),MessageDetileActivity.class);
				// List positions run one ahead of datas, so tapping position 3 opens datas.get(2).
				intent.putExtra("mess",(Serializable)datas.get(arg2-1));
				startActivity(intent);
			}
		});
		lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1, final int arg2,
					long arg3) {
				// Kept in a field because the dialog is built once and its confirm listener reads
				// the index at click time.
				MyMessageActivity.this.selectedIndex = arg2-1;
				showDialog();
				// Returning true consumes the long press so no ordinary item click follows it.
				return true;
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
		if(TextUtils.isEmpty(BaseApplication.getApplication().getUserInfo().getToken())){
			toast("您还没登录，请登录");
			startActivity(LoginActivity.class);
			return;
		}
		params.addBodyParameter("userid", BaseApplication.getApplication().getUserInfo().getUserid());
		params.addBodyParameter("token", BaseApplication.getApplication().getUserInfo().getToken());
		params.addBodyParameter("pageid", String.valueOf(pageid));
		// Cancels any list load or delete still running before a new one starts.
		if (handler != null) {
			handler.cancel();
			handler = null;
		}
		handler = getRequstClient().doPOST("https://api.example/api/user/messagelist",params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
				showLoadingDialog();
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.i("tag",responseInfo.result);
				// Ends the pull indicator here and in onFailure, so either outcome stops the
				// spinner.
				listView.onRefreshComplete();
				dismissLoadDialog();
				try {
					ArrayList<BeanMyMessage> mess = JsonUtil.
							  		getJsonNoSourceList(responseInfo.result,BeanMyMessage.class);
					datas.addAll(mess);
					// The adapter is created on the first successful reply and wraps datas itself,
					// so later pages only need a notify.
					if(adapter==null){
						adapter=new myAdapter(datas,getApplicationContext());
						lv.setAdapter(adapter);
					}else{
						adapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					e.printStackTrace();
				} 
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				// Undoes the pull-up increment so the same page is asked for again: a failure at
				// page 3 returns pageid to 2, and the next pull-up requests 3. Page 1 stays at 1.
				if (pageid > 1) pageid--;
				listView.onRefreshComplete();
				dismissLoadDialog();
				toast("网络不佳，请检查网络");
			}
		});
	}

	@Override
	public void destroyResouce() {

	}
    /**
     * Builds the dialog on first use and reuses it afterwards, so its listeners are attached only
     * once.
     */
    private void showDialog() {
    	if (dialog == null) {
    		DisplayMetrics dm = getResources().getDisplayMetrics();
    		final int screenWidth = dm.widthPixels;
    		dialog = new Dialog(MyMessageActivity.this,R.style.dialog);	
    		View contentView = LayoutInflater.from(this).inflate(R.layout.map_alert_dialog_layout, null);
    		TextView content = (TextView) contentView.findViewById(R.id.tv_dialog);
    		content.setText("是否删除消息记录？");
    		Button cancelBtn = (Button) contentView.findViewById(R.id.map_alert_dialog_cancel_btn);
    		cancelBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
    		Button sureBtn = (Button) contentView.findViewById(R.id.map_alert_dialog_sure_btn);
    		sureBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					// Deletes whichever message the latest long press selected.
					delMess(datas.get(MyMessageActivity.this.selectedIndex));
				}
			});
    		dialog.setContentView(contentView);
    		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
    		// Seventy percent of the screen width; on a 1080-pixel screen the dialog is 756 pixels
    		// wide.
    		params.width = (int) (screenWidth * 0.7); // 宽度
    		dialog.getWindow().setAttributes(params);
    	}
    	dialog.show();
    }
    /**
     * 删除消息
     */
    public void delMess(final  BeanMyMessage message) {
		// Posts userid, token and the message id; the message leaves the list only if the server
		// reply reports success.
		RequestParams params = new RequestParams();
		if(TextUtils.isEmpty(BaseApplication.getApplication().getUserInfo().getToken())){
			toast("您还未登录，请登录");
			startActivity(LoginActivity.class);
			return;
		}
		params.addBodyParameter("userid", BaseApplication.getApplication().getUserInfo().getUserid());
		params.addBodyParameter("token", BaseApplication.getApplication().getUserInfo().getToken());
		params.addBodyParameter("id",message.getId());
		// Shares the handler with requestData, so a page load still running is cancelled here.
		if (handler != null) {
			handler.cancel();
			handler = null;
		}
		handler = getRequstClient().doPOST("https://api.example/api/user/messagedel",params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
				showLoadingDialog();
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				dismissLoadDialog();
				toast("网络不佳，请检查网络");
			}
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				dismissLoadDialog();
				try {
					boolean b = JsonUtil.isCodeSuccess(arg0.result,getApplicationContext());
					if(b){
						// Removes by object rather than by index, so the entry that was passed in
						// is the one taken out.
						datas.remove(message);
						adapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	/**
	 * Fills each row with the message title and its etime value.
	 */
	public class myAdapter extends AbsAdapter<BeanMyMessage>{

		public myAdapter(ArrayList<BeanMyMessage> mList, Context mContext) {
			super(mList, mContext);
		}

		@Override
		protected int getViewId() {
			return R.layout.mymessage_list_item;
		}

		@Override
		protected void setDate(View view, BeanMyMessage t,
				AbsAdapter.ViewHolder viewHolder, int position) {
			TextView title=(TextView) viewHolder.findView(view, R.id.tv_message_title);
			TextView time=(TextView) viewHolder.findView(view, R.id.tv_message_time);
			title.setText(t.getTitle());
			time.setText(t.getEtime());
		}
	}
}
