/*
 * Shows a paged, pull-to-refresh list of vehicle entries fetched by POST from one of two
 * endpoints, chosen by the "isHuodi" intent extra. initData picks the loader once. Pulling down
 * clears the shared datas list and resets pageIndex to 1, pulling up increments it, and both call
 * the same loader again. Each successful response is parsed into BeanCarSource items appended to
 * datas, which backs the single CarSourceAdapter, so later pages only need notifyDataSetChanged.
 * The adapter also reads isHuodi to choose each row's text and which detail activity its button
 * opens.
 */
package com.lanrorex.enong.picking;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalberel.enong.bean.BeanCarSource;
import com.lanrorex.enong.R;
import com.lanrorex.enong.activity.BaseActivity;
import com.lanrorex.enong.adapter.AbsAdapter;
import com.lanrorex.enong.app.BaseApplication;
import com.lanrorex.enong.home.huodi.HuodiCarDetailActivity;
import com.lanrorex.enong.utils.JsonUtil;
import com.lanrorex.enong.widget.BackHeaderView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;

public class CarSourceActivity extends BaseActivity{
	private BackHeaderView title;
	private PullToRefreshListView pListView;
	private CarSourceAdapter adapter;
	private ArrayList<BeanCarSource> list;
	private RequestParams params;
	/**
	 * Set once in initData from the intent; it selects the endpoint, the row text and the detail
	 * screen.
	 */
	private boolean isHuodi=false;
	/**
	 * Handle of the request in flight; downCarList cancels it before starting another, and
	 * requestData's callbacks set it back to null when they finish.
	 */
	private HttpHandler<String> requestHandler=null;
	/**
	 * One-based page number sent as "pageid"; after two pull-ups from a fresh load it is 3.
	 */
	private int pageIndex=1;
	/**
	 * List handed to the adapter when it is first created; responses are appended to it and a
	 * pull-down clears it.
	 */
	private ArrayList<BeanCarSource> datas=new ArrayList<BeanCarSource>();
	@Override
	public int setViewid() {
		return R.layout.activity_car_source_layout;
	}

	@Override
	public void initView() {
		title=(BackHeaderView)getView(R.id.activity_car_source_header);
		title.setMiddleText("车源");
		pListView=(PullToRefreshListView)getView(R.id.activity_car_source_pListView);
		pListView.getRefreshableView().setBackgroundResource(R.drawable.ic_list_bg);
		pListView.getRefreshableView().setPadding(1, 1, 1, 1);
		// BOTH turns on pull-down (reload from page 1) and pull-up (next page).
		pListView.setMode(PullToRefreshBase.Mode.BOTH);
		pListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// Clearing and notifying before the reload keeps old rows from showing while page
				// 1 is fetched again.
				datas.clear();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				pageIndex=1;
				if(isHuodi!=false){
					downCarList();
				}else{
					requestData();
				}
			
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// The next page's items are appended after the current ones rather than replacing
				// them.
				pageIndex++;
				if(isHuodi!=false){
					downCarList();
				}else{
					requestData();
					}
			}
		});
	}
	

	@Override
	public void initData() {
	  // Defaults to false when the extra is absent, which selects requestData.
	  isHuodi=getIntent().getBooleanExtra("isHuodi", false);
		if(isHuodi!=false){
			downCarList();
		}else{
			requestData();
		}
	}

	@Override
	public void requestData() {
		// Params are rebuilt on every call so the current pageIndex and location are sent.
		params=new RequestParams();
		params.addBodyParameter("pageid", String.valueOf(pageIndex));
		params.addBodyParameter("lat", String.valueOf(BaseApplication.getApplication().getLat()));
		params.addBodyParameter("lng", String.valueOf(BaseApplication.getApplication().getLng()));
		// Only this loader sends the user id and token; downCarList sends just page and location.
		params.addBodyParameter("userid", BaseApplication.getApplication().getUserInfo().getUserid());
		params.addBodyParameter("token",BaseApplication.getApplication().getUserInfo().getToken());
	    requestHandler = getRequstClient().doPOST("https://api.example/api/car/itrucklist",
				params, new RequestCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
						showLoadingDialog();
					}
					
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.i("tag", responseInfo.result);
						dismissLoadDialog();
						try {
							// If parsing throws, the catch prints the trace and datas is left
							// unchanged.
							list=JsonUtil.getJsonNoSourceList(responseInfo.result, BeanCarSource.class);
							datas.addAll(list);
							// The first successful page creates and attaches the adapter; later
							// pages only notify it that datas grew.
							if(adapter==null){
								adapter=new CarSourceAdapter(datas,getApplicationContext());
								pListView.setAdapter(adapter);
							}else{
								adapter.notifyDataSetChanged();
							}
							pListView.onRefreshComplete();
						} catch (Exception e) {
							e.printStackTrace();
						}
						requestHandler = null;
					}
					
					@Override
					public void onFailure(HttpException error, String msg) {
						// Steps the counter back so the next pull-up asks for the failed page
						// again; for example, a failed page 2 returns pageIndex to 1, and the next
						// pull-up requests 2. The guard keeps it at 1 or above.
						if (pageIndex > 1) pageIndex--;
						pListView.onRefreshComplete();
						dismissLoadDialog();
						toast("当前网络不佳");
						requestHandler = null;
					}
		});
		
	}


	@Override
	public void destroyResouce() {

	}
	public void downCarList(){
		params=new RequestParams();
		params.addBodyParameter("pageid", String.valueOf(pageIndex));
		params.addBodyParameter("lat", String.valueOf(BaseApplication.getApplication().getLat()));
		params.addBodyParameter("lng", String.valueOf(BaseApplication.getApplication().getLng()));
		// Cancelling the pending request before a new one keeps its response from also being
		// appended to datas.
		if(requestHandler!=null){
			requestHandler.cancel();
			requestHandler=null;
		}
	requestHandler=getRequstClient().doPOST("http://api.example/api/soil/itrucklist",params,
			 new RequestCallBack<String>(){
		
						@Override
						public void onStart() {
							super.onStart();
							showLoadingDialog();
						}
						@Override
						public void onFailure(HttpException arg0, String msg) {
							// Same rollback as in requestData, so a retry asks for the page that
							// failed.
							if (pageIndex > 1) pageIndex--;
							pListView.onRefreshComplete();
							dismissLoadDialog();
							toast("网络不佳，请检查网络");
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							Log.i("tag", responseInfo.result);
							dismissLoadDialog();
							try {
								list=JsonUtil.getJsonNoSourceList(responseInfo.result, BeanCarSource.class);
								datas.addAll((list));
								if(adapter==null){
									adapter=new CarSourceAdapter(datas,getApplicationContext());
									pListView.setAdapter(adapter);
								}else{
									adapter.notifyDataSetChanged();
								}
								pListView.onRefreshComplete();
							} catch (Exception e) {
								e.printStackTrace();
							}
							
						}

					 
				 });
	}
	
	/**
	 * Binds each BeanCarSource to a car_source_list_item row, reading the outer activity's isHuodi
	 * flag to choose labels and the detail screen.
	 */
	class CarSourceAdapter extends AbsAdapter<BeanCarSource>{

		public CarSourceAdapter(ArrayList<BeanCarSource> mList, Context mContext) {
			super(mList, mContext);
		}

		@Override
		protected int getViewId() {
			return R.layout.car_source_list_item;
		}

		@Override
		protected void setDate(View view, final BeanCarSource t,ViewHolder viewHolder, int position) {
			TextView tv_location_left=(TextView)viewHolder.findView(view, R.id.car_source_list_item_location_left);
			TextView tv_location_right=(TextView)viewHolder.findView(view, R.id.car_source_list_item_location_right);
			TextView tv_time_left=(TextView)viewHolder.findView(view, R.id.car_source_list_item_radius_left);
			TextView tv_time_right=(TextView)viewHolder.findView(view, R.id.car_source_list_item_location_right);
			TextView tv_time=(TextView)viewHolder.findView(view, R.id.car_source_list_item_time_right);
			TextView tv_radius_right=(TextView)viewHolder.findView(view,R.id.car_source_list_item_radius_right);
			ImageView iv=(ImageView)viewHolder.findView(view, R.id.civ_carPic);
			// The picture is hidden in both modes.
			iv.setVisibility(View.GONE);
			// In this mode a row shows the type name, a position label, utime and saddress, and
			// the right-hand location is hidden but keeps its space.
			if(isHuodi){
				tv_location_left.setText(t.getTypename());
				tv_location_right.setVisibility(View.INVISIBLE);
				tv_time_left.setText("我的位置：");
				tv_time.setText(t.getUtime());
				tv_radius_right.setText(t.getSaddress());
				
			}else{
				// In the other mode the location fields show the loc and address strings joined
				// with no separator, for example rloc followed directly by raddress.
				tv_location_left.setText("停靠地：");
				tv_time_left.setText("行驶方向：");
				tv_radius_right.setText(t.getRloc()+t.getRaddress());
				tv_location_right.setText(t.getSloc()+t.getSaddress());
				tv_time.setText(t.getStime());
			}
			// The listener keeps the final item t, so each row's button opens the details of its
			// own entry.
			viewHolder.findView(view, R.id.car_source_list_item_button).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
						if(isHuodi==false){
						Intent intent=new Intent(getApplicationContext(),CarDetailActivity.class);
						intent.putExtra("name", t.getTname());
						intent.putExtra("tel", t.getTel());
						// Both "ptime" and "stime" are filled from getStime.
						intent.putExtra("ptime", t.getStime());
						intent.putExtra("stime", t.getStime());
						intent.putExtra("saddress", t.getSaddress());
						intent.putExtra("raddress", t.getRaddress());
						intent.putExtra("typeid", t.getTypename());
						intent.putExtra("sloc", t.getSloc());
						intent.putExtra("rloc", t.getRloc());
						intent.putExtra("etime", t.getEtime());
						startActivity(intent);
						}else{
							Intent intent=new Intent(getApplicationContext(),HuodiCarDetailActivity.class);
							intent.putExtra("name", t.getTname());
							intent.putExtra("tel", t.getTel());
							intent.putExtra("saddress", t.getSaddress());
							intent.putExtra("raddress", t.getRaddress());
							intent.putExtra("stime", t.getStime());
							// The "id" extra carries the item's userid.
							intent.putExtra("id", t.getUserid());
							intent.putExtra("utime", t.getUtime());
							startActivity(intent);
						}
					
				}
			});
		}
		
	}
}
