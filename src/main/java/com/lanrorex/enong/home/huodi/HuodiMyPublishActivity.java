/*
 * Shows the user's own published entries in a pull-to-refresh list, which is fetched page by page
 * from the my-truck-list service, and lets each entry be revoked or opened for matching. initView
 * reads the "id" extra, starts the first request and wires the list. Pulling down clears mDatas
 * and restarts at page 1; pulling up asks for the next page. Each response is appended to mDatas,
 * the list that the single myAdapter instance is built on. revoke posts a delete for one entry
 * and, on a success code, removes it from mDatas.
 */
package com.lanrorex.enong.home.huodi;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalberel.enong.bean.BeanMyPublishList;
import com.lanrorex.enong.R;
import com.lanrorex.enong.activity.BaseActivity;
import com.lanrorex.enong.adapter.AbsAdapter;
import com.lanrorex.enong.app.BaseApplication;
import com.lanrorex.enong.home.HuoDiMeatchActivity;
import com.lanrorex.enong.utils.JsonUtil;
import com.lanrorex.enong.widget.BackHeaderView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;

/**
 * @Description 我的发布信息：车源 货源 
 */
public class HuodiMyPublishActivity extends BaseActivity {

	private PullToRefreshListView pListView;
	// 返回键
	private BackHeaderView back;
	/**
	 * list holds only the most recently parsed page, while mDatas gathers every page and is handed
	 * to the adapter's constructor.
	 */
	private ArrayList<BeanMyPublishList> list;
	private ArrayList<BeanMyPublishList> mDatas = new ArrayList<BeanMyPublishList>();
	private HttpHandler<String> handler;
	private myAdapter adapter;
	// 传入的id
	private int id;
	/**
	 * Page numbers start at 1 and go up by one on each pull-up.
	 */
	private int pageId = 1;

	@Override
	public int setViewid() {
		return R.layout.activity_my_publish_layout;

	}

	@Override
	public void initView() {
		// 返回键
		back = (BackHeaderView) getView(R.id.head_id2);

		// 得到判断值
		id = getIntent().getIntExtra("id", 0);
		requestData();

		pListView = (PullToRefreshListView) getView(R.id.activity_my_publish_plistView);
		// BOTH enables pull-down refresh and pull-up loading on the same list.
		pListView.setMode(PullToRefreshBase.Mode.BOTH);
		pListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// 防止重复添加数据
				mDatas.clear();
				// Notifying right after the clear empties the visible rows, so page 1 is not shown
				// after stale rows; adapter is null until the first successful response.
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				pageId = 1;
				requestData();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {

				// Incremented before the request, so after the first load a pull-up asks for page
				// 2.
				++pageId;
				requestData();
			}
		});

	}

	@Override
	public void initData() {

	}

	@Override
	public void requestData() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("userid", BaseApplication.getApplication()
				.getUserInfo().getUserid());
		params.addBodyParameter("token", BaseApplication.getApplication()
				.getUserInfo().getToken());
		// The page number is sent as a decimal string, for example "2".
		params.addBodyParameter("pageid", pageId + "");

		handler = getRequstClient().doPOST("http://service.example/api/soil/mytrucklist", params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
						showLoadingDialog();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						// The pull indicator is ended in both onSuccess and onFailure, so it never
						// stays spinning.
						pListView.onRefreshComplete();
						dismissLoadDialog();

						try {

							list = JsonUtil
									.getJsonNoSourceList(arg0.result,
											BeanMyPublishList.class);

							// If parsing throws, nothing is appended and the catch only prints the
							// stack trace.
							mDatas.addAll(list);

							// The adapter is made once, on the first successful page; later pages
							// only notify it, since it was built on mDatas.
							if (adapter == null) {
								adapter = new myAdapter(mDatas,
										HuodiMyPublishActivity.this
												.getApplicationContext());

								pListView.setAdapter(adapter);
							} else {
								adapter.notifyDataSetChanged();
							}

						} catch (Exception e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						dismissLoadDialog();
						toast("网络不佳，请检查网络");
						pListView.onRefreshComplete();
					}
				});

	}

	@Override
	public void destroyResouce() {

	}

	/*
	 * 远程请求撤销记录
	 */
	public void revoke(final BeanMyPublishList t) {

		RequestParams params = new RequestParams();

		params.addBodyParameter("userid", BaseApplication.getApplication()
				.getUserInfo().getUserid());
		params.addBodyParameter("token", BaseApplication.getApplication()
				.getUserInfo().getToken());

		params.addBodyParameter("id", t.getId());

		// List loading and revoking share handler, so an outstanding request of either kind is
		// cancelled before the delete starts.
		if (handler != null) {

			handler.cancel();
			handler = null;
		}

		handler = getRequstClient().doPOST("http://service.example/api/soil/truckdel", params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
						showLoadingDialog();
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {

						dismissLoadDialog();
						toast("网络不佳，请检查网络");
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						dismissLoadDialog();
						try {

							boolean isSuccess = JsonUtil.isCodeSuccess(
									arg0.result,
									HuodiMyPublishActivity.this
											.getApplicationContext());

							if (isSuccess) {
							
								showCustomToast("撤销发布成功");

								// t is the object taken from the row's tag, which the adapter
								// bound from mDatas, so this removes that exact entry.
								mDatas.remove(t);

								// adapter is non-null here because revoke is only reached from a
								// button on a row the adapter has drawn.
								adapter.notifyDataSetChanged();
							}

						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});

	}

	/*
	 * 适配器
	 */

	public class myAdapter extends AbsAdapter<BeanMyPublishList> {

		public myAdapter(ArrayList<BeanMyPublishList> mList, Context mContext) {
			super(mList, mContext);

		}

		/*
		 * 布局
		 */
		@Override
		protected int getViewId() {

			return R.layout.huodi_my_publish_list_item;
		}

		@Override
		protected void setDate(View mView, BeanMyPublishList t,
				ViewHolder viewHolder, int position) {
			 
			TextView type=(TextView) viewHolder.findView(mView,
					R.id.my_publish_list_item_type);
			
			TextView tv_name=(TextView) viewHolder.findView(mView, R.id.tv_name);
			TextView tv_number=(TextView) viewHolder.findView(mView, R.id.tv_number);
			TextView tv_location=(TextView) viewHolder.findView(mView, R.id.tv_location);
			TextView tv_location4=(TextView) viewHolder.findView(mView, R.id.tv_location4);
           
			Button invoke=(Button) viewHolder.findView(mView,
					R.id.my_publish_list_item_invoke);
			
			LinearLayout lin_pub_price=(LinearLayout) viewHolder.findView(mView, R.id.lin_pub_price);
			
			TextView tv_pub_price2 =(TextView) viewHolder.findView(mView, R.id.tv_pub_price2);
			TextView tv_pub_price1=(TextView) viewHolder.findView(mView, R.id.tv_pub_price);
			
			//运送物品
			TextView tv_type_name1= (TextView) viewHolder.findView(mView, R.id.tv_type_name1);
			TextView tv_type_name2= (TextView) viewHolder.findView(mView, R.id.tv_type_name2);
			TextView tv_type_name3= (TextView) viewHolder.findView(mView, R.id.tv_type_name3);
			TextView tv_type_name4= (TextView) viewHolder.findView(mView, R.id.tv_type_name4);
			
			// 货地价格区域与车辆匹配的按钮
			LinearLayout huodi_price=(LinearLayout) viewHolder.findView(mView, R.id.lin_huodi_price);
			Button published=(Button) viewHolder.findView(mView, R.id.my_publish_list_item_published);
			// 我要打货显示信息  1
			if (Integer.parseInt(t.getActtype()) ==1) {
				lin_pub_price.setVisibility(View.VISIBLE);
				huodi_price.setVisibility(View.GONE);
				type.setText("我要打货的信息发布");
				//运送物品
				tv_type_name1.setText("运送货物：");
				tv_type_name2.setText("运送数量：");
				tv_type_name3.setText("服务金额：");
				tv_type_name4.setText("目  的   地：");
				tv_pub_price1.setText("我的位置：");
				// In the cargo layout the origin goes into the price row, tv_location shows the
				// price in red, and tv_location4 shows the destination.
				tv_pub_price2.setText(t.getSaddress());
				tv_pub_price2.setTextColor(Color.BLACK);
				
				tv_number.setTextColor(Color.BLACK);
				tv_name.setText(t.getPlant());
				tv_number.setText(t.getNum() );
				tv_location.setText(t.getPrice());
				tv_location.setTextColor(Color.RED);
				tv_location4.setText(t.getRaddress());
				
			}
			// 我是农用车主显示信息  2
			if (Integer.parseInt(t.getActtype()) ==2) {
				
				// The vehicle-owner layout hides the price row and shows the huodi_price area,
				// which holds the match button.
				lin_pub_price.setVisibility(View.GONE);
				huodi_price.setVisibility(View.VISIBLE);
				type.setText("我是农用车主信息发布");
				//运送物品
				tv_type_name1.setText("农用机型：");
				tv_type_name2.setText("服务日期：");
				
				
				tv_type_name3.setText("车主位置：");
			
				tv_name.setText(t.getTypename() );
				tv_number.setText(t.getUtime());
				tv_number.setTextColor(Color.BLACK);
				
				
				tv_location.setText(t.getSaddress());
				tv_location.setTextColor(Color.BLACK);
				// The fourth row is blanked because a reused row view may still carry a
				// destination from a cargo entry.
				tv_location4.setText(""); 
				tv_type_name4.setText("");
				
				
				
			}
			
			// The bound item is stored in the button's tag, so the click reads the entry the row
			// shows now rather than a captured one.
			invoke.setTag(t);
			invoke.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					final BeanMyPublishList publishList = (BeanMyPublishList) v.getTag();
					
					revoke(publishList);

				}
			});
			published.setTag(t);
			published.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					BeanMyPublishList publishList = (BeanMyPublishList) v.getTag();
					Intent i=new Intent(
							HuodiMyPublishActivity.this.getApplicationContext(),
							HuoDiMeatchActivity.class);
					// Passing the entry as the "publish" extra requires BeanMyPublishList to be
					// Serializable or Parcelable.
					i.putExtra("publish", publishList);
					startActivity(i);
					
					
				}
			});
		}

	}
	;
}
