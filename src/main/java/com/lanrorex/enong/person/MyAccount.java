/*
 * Shows the user's gold balance and its log, and lets the user exchange the gold for money.
 * initData calls requestData, which posts userid, token and page 1, parses the reply into a
 * BeanMyCount, writes the gold total into TotlePrice and binds its YueList entries to the list.
 * The exchange button opens a dialog showing the current TotlePrice text, and confirming it calls
 * chang, which posts the exchange and sets the shown total to 0 on success. Both requests add
 * parameters to the shared params object and store their handle in handler for destroyResouce.
 */
package com.lanrorex.enong.person;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalberel.enong.bean.BeanMyCount;
import com.jalberel.enong.bean.YueList;
import com.lanrorex.enong.R;
import com.lanrorex.enong.activity.BaseActivity;
import com.lanrorex.enong.adapter.AbsAdapter;
import com.lanrorex.enong.app.BaseApplication;
import com.lanrorex.enong.utils.JsonUtil;
import com.lanrorex.enong.widget.BackHeaderView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;

public class MyAccount extends BaseActivity implements View.OnClickListener{

	private PullToRefreshListView listView;
	private Button yue,dh;
	private TextView mx;
	private BackHeaderView head;
	private ArrayList<String> list=new ArrayList<>();
	/**
	 * Created by whichever request runs first and reused by the later ones; destroyResouce sets it
	 * back to null.
	 */
	private RequestParams params;
	private TextView TotlePrice;
	private myAdapter adapter;
	private Dialog dialog;
	/**
	 * Holds only the most recent request. Each new POST overwrites it, so destroyResouce can
	 * cancel only that one.
	 */
	private HttpHandler<String> handler;
	
	private ImageView help;
	/**
	 * Help text loaded from resources and passed to HelpActivity under the "help" extra.
	 */
	private String helper;
	@Override
	public int setViewid() {
		return R.layout.activity_myaccount;
	}

	@Override
	public void initView() {
		listView =(PullToRefreshListView)getView(R.id.lv_my_count);
		head =(BackHeaderView)getView(R.id.head_account);
		head.setRightText("银行卡");
		head.setRightClickListener(this);
		mx=(TextView)getView(R.id.tv_account_mx);
		TotlePrice=(TextView)getView(R.id.tv_totalprice);
		help=(ImageView)getView(R.id.iv_help);
		helper=getString(R.string.account_help);
		help.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent =new Intent(getApplicationContext(),HelpActivity.class);
				intent.putExtra("help", helper);
				startActivity(intent);
			}
		});
		yue =(Button) getView(R.id.btn_my_yue);
		dh=(Button)getView(R.id.btn_duihuan);
		yue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startActivity(MyYue.class);
			}
		});
		dh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showDialog();
			}
		});
		mx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startActivity(TradeMx.class);
			}
		});
	}

	/**
	 * Exchange request. On a success code it shows a toast and sets the displayed total to 0
	 * without reloading the log list.
	 */
	public void chang(){
		if (params == null) {
			params = new RequestParams();
		}
		params.addBodyParameter("userid", BaseApplication.getApplication().getUserInfo().getUserid());
		params.addBodyParameter("token", BaseApplication.getApplication().getUserInfo().getToken());
		handler = getRequstClient().doPOST("http://service.example/api/account/goldtomoney", params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
				showLoadingDialog();
			}
			@Override
			public void onFailure(HttpException exception, String message) {
				dismissLoadDialog();
				toast(getResources().getString(R.string.net_error));
			}
			@Override
			public void onSuccess(ResponseInfo<String> response) {
				dismissLoadDialog();
				Log.i("tag", response.result);
				try {
					// isCodeSuccess2 decides success from the raw reply. Any exception is only
					// printed, which leaves the shown total unchanged.
					boolean b=JsonUtil.isCodeSuccess2(response.result, getApplicationContext());
					if(b){
						Toast.makeText(getApplicationContext(), "金币已兑换成功，请到我的余额进行查询", Toast.LENGTH_LONG).show();
						TotlePrice.setText("0");
					}
				} catch (Exception e) {
					e.printStackTrace();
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
		if (params == null) {
			params = new RequestParams();
		}
		params.addBodyParameter("userid", BaseApplication.getApplication().getUserInfo().getUserid());
		params.addBodyParameter("token", BaseApplication.getApplication().getUserInfo().getToken());
		params.addBodyParameter("pageid","1");
		handler = getRequstClient().doPOST("http://service.example/api/account/goldlog",params,new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
				showLoadingDialog();
			}
			@Override
			public void onSuccess(ResponseInfo<String> response) {
				dismissLoadDialog();
				Log.i("tag", response.result);
				try {
					// If parsing throws, the catch only prints it, and the previous total and list
					// stay on screen.
					BeanMyCount count=(BeanMyCount)JsonUtil.getJsonNoSource(response.result,BeanMyCount.class);
					TotlePrice.setText(count.getGold());
					// A new adapter is built on every successful load and replaces the old one
					// instead of appending to it, so the list shows only page 1.
					adapter=new myAdapter(count.getList(), getApplicationContext());
					listView.setAdapter(adapter);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(HttpException exception, String message) {
				dismissLoadDialog();
				toast("网络不佳，请检查网络");
			}
		});
	}
	public class myAdapter extends AbsAdapter<YueList>{
		public myAdapter(ArrayList<YueList> mList, Context mContext) {
			super(mList, mContext);
		}
		@Override
		protected int getViewId() {
			return R.layout.item_my_count;
		}
		@Override
		protected void setDate(View view, YueList t, ViewHolder viewHolder,
				int position) {
			TextView name =(TextView)viewHolder.findView(view, R.id.tv_item_count_name);
			TextView time =(TextView)viewHolder.findView(view,R.id.tv_item_count_time);
			TextView num=(TextView)viewHolder.findView(view, R.id.tv_item_num);
			name.setText(t.getInfo());
			time.setText(t.getCtime());
			// Every entry gets a leading plus sign; for example, num 50 is shown as +50.
			num.setText("+"+t.getNum());
		}
	}
	@Override
	public void destroyResouce() {
		// Dropping params makes the next request start from a new RequestParams.
		params = null;
		if (handler != null) {
			handler.cancel();
			handler = null;
		}
	}

	/**
	 * Only the header's right text registers this listener, so every click here opens AddCard
	 * without checking the view.
	 */
	@Override
	public void onClick(View v) {
		startActivity(AddCard.class);
	}
	
	
	/**
	 * Builds the dialog once and reuses it. On every call the gold label is refreshed from
	 * TotlePrice, so the dialog shows the latest value, for example 0 after an exchange.
	 */
	private void showDialog() {  
		if (dialog == null) {  
	    	DisplayMetrics metrics = getResources().getDisplayMetrics();  
	    	int width = metrics.widthPixels;  
		  
	    	dialog = new Dialog(this, R.style.dialog);  
	    	View view = LayoutInflater.from(this).inflate(R.layout.map_alert_dialog_layout, null);  
	    	TextView tv =(TextView)view.findViewById(R.id.tv_dialog);
	    	tv.setText("e金币："+TotlePrice.getText().toString());
	    	Button cancel = (Button) view.findViewById(R.id.map_alert_dialog_cancel_btn);  
	    	cancel.setOnClickListener(new View.OnClickListener() {  
	    		@Override  
	    		public void onClick(View v) {  
	    			dialog.dismiss();  
	    		}  
	    	});  
	    	Button sure = (Button) view.findViewById(R.id.map_alert_dialog_sure_btn);  
	    	sure.setOnClickListener(new View.OnClickListener() {  
		    	    @Override  
		    	    public void onClick(View v) {  
		    	    	// The exchange starts before the dialog closes; its own loading dialog
		    	    	// covers the wait.
		    	    	chang();
		    	    	dialog.dismiss();  
		    	    }  
		    	});  
		    	dialog.setContentView(view);
		    	WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();  
	    		// The dialog is 70% of the screen width; for example, 1080 px gives 756 px.
	    		layoutParams.width = (int) (width * 0.7);  
	    		dialog.getWindow().setAttributes(layoutParams);
    	}
    	((TextView) dialog.findViewById(R.id.tv_dialog)).setText("e金币："+TotlePrice.getText().toString());
    	dialog.show();  
	}  
}
