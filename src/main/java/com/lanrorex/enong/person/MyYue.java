/*
 * Shows the user's account balance and a list of account records, both loaded by one POST with
 * userid and token. A successful reply sets the balance text and builds a new adapter over the
 * returned list. The withdraw button reads the balance back from the displayed text and opens
 * TiXianActivity only when it is at least 500. destroyResouce drops the cached parameters and
 * cancels any request still running.
 */
package com.lanrorex.enong.person;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalberel.enong.bean.BeanYue;
import com.jalberel.enong.bean.YueList;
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

public class MyYue extends BaseActivity {

	private PullToRefreshListView listView;
	private HttpHandler<String> handler;
	/**
	 * Created on the first request and kept; destroyResouce sets it back to null.
	 */
	private RequestParams params;
	private ArrayList<String> list = new ArrayList<String>();
	private myAdapter adapter;
	private TextView money;
	private Button tx;
	@Override
	public int setViewid() {
		return R.layout.activity_my_yue;
	}

	@Override
	public void initView() {
		listView = (PullToRefreshListView) getView(R.id.lv_my_yue);
		money =(TextView) getView(R.id.tv_yue_money);
		tx = (Button) getView(R.id.btn_tx);
		tx.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				double over;
				try {
					// The balance comes from the TextView, so it reflects the last successful
					// load; "620.5" parses to 620.5.
					over = Double.parseDouble(money.getText().toString().trim());
				} catch (NumberFormatException e) {
					// 余额未加载或无法解析时按不足处理
					over = 0;
				}
				// Exactly 500 passes; 499.99 or an unloaded balance, taken as 0, shows the
				// insufficient-balance toast.
				if(over<500){
					toast("余额不足");
				}else{
					startActivity(TiXianActivity.class);
				}
			}
		});
	}

	@Override
	public void initData() {

		requestData();
	}

	@Override
	public void requestData() {

		// Without a token the user is sent to login and no request is made.
		if(TextUtils.isEmpty(BaseApplication.getApplication().getUserInfo().getToken())){
			toast("请登录");
			startActivity(LoginActivity.class);
			return;
		}
		if(params==null){
			params=new RequestParams();
		}
		params.addBodyParameter("userid", BaseApplication.getApplication().getUserInfo().getUserid());
		params.addBodyParameter("token", BaseApplication.getApplication().getUserInfo().getToken());
		handler=getRequstClient().doPOST("http://api.example/api/account/withdraw", params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
				showLoadingDialog();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				dismissLoadDialog();
				Log.i("tag", arg0.result);
				try {
					BeanYue bean = (BeanYue) JsonUtil.getJsonNoSource(arg0.result, BeanYue.class);
					// The balance is shown exactly as the server sent it; the button handler later
					// parses this text.
					money.setText(bean.getMoney());
					// Each successful reply builds a new adapter over the returned list instead of
					// updating an existing one.
					adapter = new myAdapter(bean.getList(),getApplicationContext());
					listView.setAdapter(adapter);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				dismissLoadDialog();
				// Failure shows the shared network-error string from resources.
				toast(getResources().getString(R.string.net_error));
			}
		});
	}

	@Override
	public void destroyResouce() {
		// Clearing params means the next requestData creates a fresh parameter set.
		params=null;
		if(handler!=null){
			handler.cancel();
			handler=null;
		}
	}

	/**
	 * Fills each record row with its info, ctime and num values.
	 */
	public class myAdapter extends AbsAdapter<YueList> {

		public myAdapter(ArrayList<YueList> mList, Context mContext) {
			super(mList, mContext);
		}

		@Override
		protected int getViewId() {
			return R.layout.item_my_count;
		}

		@Override
		protected void setDate(View view, YueList t,
				com.lanrorex.enong.adapter.AbsAdapter.ViewHolder viewHolder, int position) {
			TextView name = (TextView) viewHolder.findView(view, R.id.tv_item_count_name);
			TextView time = (TextView) viewHolder.findView(view, R.id.tv_item_count_time);
			TextView num = (TextView) viewHolder.findView(view, R.id.tv_item_num);
			name.setText(t.getInfo());
			time.setText(t.getCtime());
			num.setText(t.getNum());
		}
		
	}
	
}
