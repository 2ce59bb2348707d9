/*
 * Shows the current user's own published sell and buy listings in two lists and lets the user
 * withdraw any of them. requestData posts the user's id and token, parses the reply into a
 * BeanMyPublish, and feeds its list1 to the sell adapter and its list2 to the buy adapter. Each
 * row's buttons carry their bean as a view tag: one opens ShangJiMatchActivity, the other calls
 * revokeSall or revokeBuy. After a successful delete, the bean is removed from the shared list and
 * that list's adapter is refreshed.
 */
package com.jalberel.enong.shangji;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalberel.enong.bean.BeanBuyList;
import com.jalberel.enong.bean.BeanMyPublish;
import com.jalberel.enong.bean.BeanSallList;
import com.lanrorex.enong.R;
import com.lanrorex.enong.activity.BaseActivity;
import com.lanrorex.enong.adapter.AbsAdapter;
import com.lanrorex.enong.app.BaseApplication;
import com.lanrorex.enong.utils.JsonUtil;
import com.lanrorex.enong.widget.NoScrollListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;

/**
 * 功能：我的发布
 */
public class MyPublishActivity extends BaseActivity {
	/**
	 * pListView holds the sell rows and pListView2 holds the buy rows.
	 */
	private NoScrollListView pListView, pListView2;
	private ArrayList<String> mDatas = new ArrayList<String>();
	private ArrayList<BeanBuyList> buyLists = new ArrayList<BeanBuyList>();
	private ArrayList<BeanSallList> sallLists = new ArrayList<BeanSallList>();
	private myBuyAdapter buyAdapter;
	private mySallAdapter sallAdapter;

	private BeanMyPublish publish;
	/**
	 * Reused by both adapters' click handlers; each click builds a new Intent and stores it here.
	 */
	private Intent intent;
	/**
	 * Points at whichever request was started last: the initial list load or the latest
	 * withdrawal.
	 */
	private HttpHandler<String> handler;

	@Override
	public int setViewid() {
		return R.layout.activity_my_publish_layout2;
	}

	@Override
	public void initView() {
		// The request starts before the list views are looked up, so the success callback relies
		// on both fields having been assigned by the time it runs.
		requestData();
		pListView2 = (NoScrollListView) getView(R.id.activity_my_publish_plistView2);
		pListView = (NoScrollListView) getView(R.id.activity_my_publish_plistView);
	}

	@Override
	public void initData() {

	}

	@Override
	public void requestData() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("userid", BaseApplication.getApplication().getUserInfo().getUserid());
		params.addBodyParameter("token", BaseApplication.getApplication().getUserInfo().getToken());
		handler = getRequstClient().doPOST("https://enong.example/api/produce/mylist", params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
				showLoadingDialog();
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				Log.i("tag", response.result);
				dismissLoadDialog();
				// Any parse failure, or a missing list in the reply, is only printed; the lists
				// then stay empty and no adapter is set.
				try {
					publish = (BeanMyPublish) JsonUtil.getJsonSource(response.result, getApplicationContext(), BeanMyPublish.class);
					// addAll appends to the existing lists, so the adapters share these same
					// ArrayList objects that the revoke callbacks later remove from.
					buyLists.addAll(publish.getList2());
					sallLists.addAll(publish.getList1());
					buyAdapter = new myBuyAdapter(buyLists, getApplicationContext());
					sallAdapter = new mySallAdapter(sallLists, getApplicationContext());
					pListView.setAdapter(sallAdapter);
					pListView2.setAdapter(buyAdapter);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				dismissLoadDialog();
			}
		});
	}

	@Override
	public void destroyResouce() {

	}

	public class mySallAdapter extends AbsAdapter<BeanSallList> {

		public mySallAdapter(ArrayList<BeanSallList> mList, Context mContext) {
			super(mList, mContext);
		}

		@Override
		protected int getViewId() {
			return R.layout.my_publish_list_item;
		}

		@Override
		protected void setDate(View view, final BeanSallList t, ViewHolder viewHolder, int position) {
			TextView name = (TextView) viewHolder.findView(view, R.id.tv_name3);
			TextView guige = (TextView) viewHolder.findView(view, R.id.tv_privice1);
			TextView weizhi = (TextView) viewHolder.findView(view, R.id.tv_Address);
			TextView style = (TextView) viewHolder.findView(view, R.id.my_publish_list_item_type);
			TextView price = (TextView) viewHolder.findView(view, R.id.tv_type_name2);
			TextView pTime = (TextView) viewHolder.findView(view, R.id.tv_type_name3);
			TextView type = (TextView) viewHolder.findView(view, R.id.tv_Category2);
			TextView pinzhong = (TextView) viewHolder.findView(view, R.id.tv_guige1);
			TextView weizhi1 = (TextView) viewHolder.findView(view, R.id.tv_buyTime2);

			Button revoke = (Button) viewHolder.findView(view, R.id.my_publish_list_item_sall_invoke);
			Button published = (Button) viewHolder.findView(view, R.id.my_publish_list_item_published);
			published.setTag(t);
			published.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					BeanSallList sallList = (BeanSallList) v.getTag();
					intent = new Intent(getApplicationContext(), ShangJiMatchActivity.class);
					intent.putExtra("sall", sallList);
					// The "id" extra marks the kind of item passed: 0 goes with the "sall" extra,
					// and 1 goes with the "buy" extra in the buy adapter.
					intent.putExtra("id", 0);
					startActivity(intent);
				}
			});

			revoke.setTag(t);
			revoke.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					BeanSallList sallList = (BeanSallList) v.getTag();
					revokeSall(sallList);
				}
			});

			style.setText("我要卖货信息发布");
			name.setText(t.getPcatename());
			// hasplant is parsed as an integer: "1" shows 现货, and any other number such as "0"
			// shows 期货. A null or non-numeric value throws NumberFormatException, and nothing here
			// catches it.
			if (Integer.parseInt(t.getHasplant()) == 1) {
				guige.setText("现货");
			} else {
				guige.setText("期货");
			}
			// Builds price and unit, for example price "3" and bnote "斤" gives "3元/斤".
			pinzhong.setText(t.getPrice() + "元/" + t.getBnote());
			type.setText(t.getCatename());
			weizhi1.setText(t.getProvincename() + t.getCityname() + t.getCountryname() + t.getAddress());
			pTime.setVisibility(View.GONE);
		}

	}

	/**
	 * Sends a delete for one sell listing, identified by its id and the type "saler", to the same
	 * endpoint the buy side uses.
	 */
	public void revokeSall(final BeanSallList t) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("userid", BaseApplication.getApplication().getUserInfo().getUserid());
		params.addBodyParameter("token", BaseApplication.getApplication().getUserInfo().getToken());
		params.addBodyParameter("id", t.getId());
		params.addBodyParameter("type", "saler");
		// Only drops the stored reference; the new request's handler replaces it on the next line
		// either way.
		if (handler != null) {
			handler = null;
		}
		handler = getRequstClient().doPOST("https://enong.example/api/produce/mydel", params, new RequestCallBack<String>() {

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
			public void onSuccess(ResponseInfo<String> msg) {
				dismissLoadDialog();
				try {
					// The row is removed only when the reply passes JsonUtil's success-code check;
					// otherwise nothing visible happens.
					boolean b = JsonUtil.isCodeSuccess(msg.result, getApplicationContext());
					if (b) {
						toast("撤销卖货");
						// t is the same object that was set as the button tag, so remove finds it
						// even by reference equality and drops the first match.
						sallLists.remove(t);
						sallAdapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	public class myBuyAdapter extends AbsAdapter<BeanBuyList> {

		public myBuyAdapter(ArrayList<BeanBuyList> mList, Context mContext) {
			super(mList, mContext);
		}

		@Override
		protected int getViewId() {
			return R.layout.my_publish_list_item2;
		}

		@Override
		protected void setDate(View view, final BeanBuyList t, ViewHolder viewHolder, int position) {
			LinearLayout priceLinear = (LinearLayout) viewHolder.findView(view, R.id.lin_shangji_price);
			TextView name = (TextView) viewHolder.findView(view, R.id.tv_buy_name1);// 品种
			TextView name2 = (TextView) viewHolder.findView(view, R.id.tv_buy_name);// 品种（名称）
			TextView style = (TextView) viewHolder.findView(view, R.id.tv_buy_Category1);// 品名
			TextView style2 = (TextView) viewHolder.findView(view, R.id.tv_buy_Category);// 品名（名称）
			TextView num = (TextView) viewHolder.findView(view, R.id.tv_buy_num1);// 采购量
			TextView num2 = (TextView) viewHolder.findView(view, R.id.tv_buy_num); // 采购量名称
			TextView price = (TextView) viewHolder.findView(view, R.id.tv_buy_time1);// 商品单价
			TextView price2 = (TextView) viewHolder.findView(view, R.id.tv_buy_time);// 商品单价（名称）
			TextView addres = (TextView) viewHolder.findView(view, R.id.tv_buy_address1);// 地址全称
			TextView address2 = (TextView) viewHolder.findView(view, R.id.tv_buy_address);// 地址（名称）

			Button revoke = (Button) viewHolder.findView(view, R.id.my_publish_list_item_buy_invoke);
			// Both row layouts use the same id for this button, so the same lookup works in either
			// adapter.
			Button published = (Button) viewHolder.findView(view, R.id.my_publish_list_item_published);
			published.setTag(t);
			published.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					BeanBuyList buyList = (BeanBuyList) v.getTag();
					intent = new Intent(getApplicationContext(), ShangJiMatchActivity.class);
					intent.putExtra("buy", buyList);
					intent.putExtra("id", 1);
					startActivity(intent);

				}
			});

			revoke.setTag(t);
			revoke.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					BeanBuyList buyList = (BeanBuyList) v.getTag();
					revokeBuy(buyList);
				}
			});

			priceLinear.setVisibility(View.GONE);
			name2.setText("品        种：");
			style2.setText("品        名：");
			num2.setText("采  购  量：");
			price2.setText("商品单价：");
			address2.setText("我的位置：");

			String address = t.getProvincename() + t.getCityname() + t.getCountryname() + t.getAddress();
			addres.setText(address);
			style.setText(t.getCatename());
			// Quantity is followed directly by the unit, for example num 500 and bnote "斤" gives
			// "500斤".
			num.setText(String.valueOf(t.getNum()) + t.getBnote());
			price.setText(t.getPrice() + "元/" + t.getBnote());
			name.setText(t.getPcatename());
		}

	}

	/**
	 * Mirrors revokeSall with type "buyer", and on success it updates buyLists and buyAdapter
	 * instead.
	 */
	public void revokeBuy(final BeanBuyList t) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("userid", BaseApplication.getApplication().getUserInfo().getUserid());
		params.addBodyParameter("token", BaseApplication.getApplication().getUserInfo().getToken());
		params.addBodyParameter("id", t.getId());
		params.addBodyParameter("type", "buyer");
		if (handler != null) {
			handler = null;
		}
		handler = getRequstClient().doPOST("https://enong.example/api/produce/mydel", params, new RequestCallBack<String>() {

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
			public void onSuccess(ResponseInfo<String> msg) {
				dismissLoadDialog();
				try {
					boolean b = JsonUtil.isCodeSuccess(msg.result, getApplicationContext());
					if (b) {
						toast("撤销买货");
						buyLists.remove(t);
						buyAdapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}
