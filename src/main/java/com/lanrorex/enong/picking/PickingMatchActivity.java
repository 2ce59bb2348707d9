/*
 * Shows one of the user's own vehicles or cargo listings at the top of the screen, and below it a
 * paged, pull-to-refresh list of matching counterpart listings. The intent extra "id" picks the
 * mode: 0 fills the header from a car and loads cargo through downGoods, and 1 fills it from a
 * cargo listing and loads vehicles through requestData. Both loaders POST the same paging,
 * location and login fields to the url chosen by initCar or initGoods. Each successful page is
 * appended to its list, and the matching adapter is created on first use. pageid, handler and url
 * are shared by both paths.
 */
package com.lanrorex.enong.picking;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalberel.enong.bean.BeanCarSource;
import com.jalberel.enong.bean.BeanMyCarInfo;
import com.jalberel.enong.bean.BeanMyGoodSourceDetile;
import com.jalberel.enong.bean.BeanMyGoodsInfo;
import com.lanrorex.enong.R;
import com.lanrorex.enong.activity.BaseActivity;
import com.lanrorex.enong.adapter.AbsAdapter;
import com.lanrorex.enong.app.BaseApplication;
import com.lanrorex.enong.home.huodi.HuodiCarDetailActivity;
import com.lanrorex.enong.home.huodi.HuodiGoodDetailActivity;
import com.lanrorex.enong.utils.JsonUtil;
import com.lanrorex.enong.widget.CircleImageView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;

public class PickingMatchActivity extends BaseActivity {
	private PullToRefreshListView listView;
	/**
	 * One-based page number. Pull-down resets it to 1, pull-up adds 1 before the request, and a
	 * failed request moves it back by one, but never below 1.
	 */
	private int pageid = 1;
	private TextView name1, name2, name3, name4, name5, name6, name7, name8, name9, name10, name11, name12, pubpick_name;
	/**
	 * Stays null until initCar or initGoods runs, so those methods must set it before either
	 * loader is called.
	 */
	private String url; // 请求的网址
	/**
	 * Any value other than 0 or 1 fills no header and starts no load, but a pull-down will still
	 * call requestData.
	 */
	private int id; // 接受传递过来的id用来判断是用户点击车，还是货物
	/**
	 * Holds the in-flight POST for either loader, so starting one loader cancels whatever the
	 * other started.
	 */
	private HttpHandler<String> handler;
	private BeanMyCarInfo carInfo; // 接受跳转的车
	private BeanMyGoodsInfo goodsInfo; // 接受跳转的货物
	/**
	 * Chooses the row layout variant and the detail screen in both adapters; only its initial
	 * false value is set in this class.
	 */
	private boolean isHuodi = false;

	/**
	 * Vehicle rows gathered across pages; cleared only by a pull-down in mode 1.
	 */
	private ArrayList<BeanCarSource> datas = new ArrayList<BeanCarSource>();
	private CarSourceAdapter adapter1;

	/**
	 * Cargo rows gathered across pages; cleared only by a pull-down in mode 0.
	 */
	private ArrayList<BeanMyGoodSourceDetile> datas2 = new ArrayList<BeanMyGoodSourceDetile>();
	private GoodSourceAdapter adapter2;

	@Override
	public int setViewid() {
		return R.layout.activity_picking_match_layout;

	}

	@Override
	public void initView() {
		listView = (PullToRefreshListView) getView(R.id.lv_match1);
		name1 = (TextView) getView(R.id.match_name11);
		name2 = (TextView) getView(R.id.match_name22);
		name3 = (TextView) getView(R.id.match_name33);
		name4 = (TextView) getView(R.id.match_name44);
		name5 = (TextView) getView(R.id.match_name55);
		name6 = (TextView) getView(R.id.match_name66);
		name7 = (TextView) getView(R.id.match_name77);
		name8 = (TextView) getView(R.id.match_name88);
		name9 = (TextView) getView(R.id.match_name99);
		name10 = (TextView) getView(R.id.match_name00);
		name11 = (TextView) getView(R.id.match_name01);
		name12 = (TextView) getView(R.id.match_name02);
		pubpick_name = (TextView) getView(R.id.match_pubpick_name);
		// OnRefreshListener2 handles the two gestures separately: a pull-down reloads from the
		// first page and a pull-up fetches the next page.
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				pageid = 1;
				if (id == 0) {// 表示进来的是中查看的车
					// The list is cleared and the adapter notified before the request, so the
					// first page lands in an empty list and is not appended to stale rows.
					datas2.clear();
					if (adapter2 != null) {
						adapter2.notifyDataSetChanged();
					}
					downGoods();
				} else {// 表示货主搜索的车
					datas.clear();
					if (adapter1 != null) {
						adapter1.notifyDataSetChanged();
					}
					requestData();
				}

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Example: after pages 1 and 2 have loaded, this asks for page 3; if that fails,
				// onFailure returns pageid to 2, so the next pull-up asks for 3 again.
				pageid += 1;
				if (id == 0) {// 表示车主搜索的货
					downGoods();
				} else {// 表示货主搜索的车
					requestData();
				}

			}
		});

	}

	@Override
	public void initData() {
		// Defaults to 0 when the extra is missing, which selects the car path.
		id = getIntent().getIntExtra("id", 0);
		if (id == 0) {
			// If the extra is absent, the header stays empty and no load starts until the user
			// pulls.
			carInfo = (BeanMyCarInfo) getIntent().getSerializableExtra("car");
			if (carInfo != null) {
				initCar(carInfo);
			}
		} else if (id == 1) {
			goodsInfo = (BeanMyGoodsInfo) getIntent().getSerializableExtra("goods");
			if (goodsInfo != null) {
				initGoods(goodsInfo);
			}
		}

	}

	@Override
	public void requestData() {
		// Sends the current pageid with the latitude, longitude and login fields held by the
		// application object; the same fields are built in downGoods.
		RequestParams params = new RequestParams();
		params.addBodyParameter("pageid", pageid + "");
		params.addBodyParameter("lat", BaseApplication.getApplication().getLat() + "");
		params.addBodyParameter("lng", BaseApplication.getApplication().getLng() + "");
		params.addBodyParameter("userid", BaseApplication.getApplication().getUserInfo().getUserid());
		params.addBodyParameter("token", BaseApplication.getApplication().getUserInfo().getToken());
		// Cancelling and clearing the earlier request first means handler only ever tracks the
		// newest request.
		if (handler != null) {
			handler.cancel();
			handler = null;
		}
		handler = getRequstClient().doPOST(url, params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
				showLoadingDialog();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The dialog and the refresh indicator are closed before parsing, so they close
				// even when parsing throws.
				dismissLoadDialog();
				listView.onRefreshComplete();
				try {
					// Parsed rows are appended rather than swapped in, which is how pages build
					// up; if parsing fails, the list keeps its earlier rows.
					ArrayList<BeanCarSource> allCarSources = JsonUtil.getJsonNoSourceList(responseInfo.result, BeanCarSource.class);
					datas.addAll(allCarSources);
					// The adapter is made and attached to the list view on the first successful
					// page only; later pages just notify it.
					if (adapter1 == null) {
						adapter1 = new CarSourceAdapter(datas, getApplicationContext());
						listView.setAdapter(adapter1);
					} else {
						adapter1.notifyDataSetChanged();
					}
				} catch (Exception e) {

					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// Rolls back the increment made by a pull-up. On page 1 there is nothing to roll
				// back, so the value stays 1.
				if (pageid > 1) pageid--;
				listView.onRefreshComplete();
				dismissLoadDialog();
				toast("网络不佳，请检查网络");

			}
		});
	}

	/**
	 * Mirrors requestData, but parses cargo rows into datas2 and shows them through
	 * GoodSourceAdapter; it also uses the shared url and handler.
	 */
	public void downGoods() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("pageid", pageid + "");
		params.addBodyParameter("lat", BaseApplication.getApplication().getLat() + "");
		params.addBodyParameter("lng", BaseApplication.getApplication().getLng() + "");
		params.addBodyParameter("userid", BaseApplication.getApplication().getUserInfo().getUserid());
		params.addBodyParameter("token", BaseApplication.getApplication().getUserInfo().getToken());
		if (handler != null) {
			handler.cancel();
			handler = null;
		}
		handler = getRequstClient().doPOST(url, params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
				showLoadingDialog();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				if (pageid > 1) pageid--;
				listView.onRefreshComplete();
				dismissLoadDialog();
				toast("网络不佳，请检查网络");

			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dismissLoadDialog();
				listView.onRefreshComplete();
				try {
					// The rows are cargo listings, even though the local name says otherwise.
					ArrayList<BeanMyGoodSourceDetile> allCarSources = JsonUtil.getJsonNoSourceList(responseInfo.result, BeanMyGoodSourceDetile.class);
					datas2.addAll(allCarSources);
					if (adapter2 == null) {
						// Only one adapter is attached per screen, because id fixes which loader
						// ever runs.
						adapter2 = new GoodSourceAdapter(datas2, getApplicationContext());
						listView.setAdapter(adapter2);
					} else {
						adapter2.notifyDataSetChanged();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
	}

	@Override
	public void destroyResouce() {

	}

	/**
	 * Puts car labels in the odd-numbered header fields and car values in the even-numbered ones,
	 * then sets url before starting the first cargo page.
	 */
	public void initCar(BeanMyCarInfo beanMyCarInfo) {
		name1.setText("车          主：");
		name3.setText("发布时间：");
		name5.setText("车          型：");
		name7.setText("停  靠   地：");
		name9.setText("停靠时间：");
		name11.setText("行驶方向：");
		/**----------------------数据对应-----------------*/
		name2.setText(beanMyCarInfo.getTname());
		name4.setText(beanMyCarInfo.getEtime());
		name6.setText(beanMyCarInfo.getTypename());
		// Region and street address are joined with no separator between them.
		name8.setText(beanMyCarInfo.getSloc() + beanMyCarInfo.getSaddress());
		name10.setText(beanMyCarInfo.getStime());
		name12.setText(beanMyCarInfo.getRloc() + beanMyCarInfo.getRaddress());
		url = "https://enong.example/api/car/utrucklist";
		pubpick_name.setText("我是货主推荐");
		// This call must stay after the url assignment, because downGoods posts to url.
		downGoods();

	}

	/**
	 * Fills the same header fields with cargo labels and values, sets the vehicle-list url, then
	 * loads the first page of vehicles.
	 */
	public void initGoods(BeanMyGoodsInfo goodsInfo) {
		name1.setText("品         名：");
		name3.setText("数         量：");
		name5.setText("发布时间：");
		name7.setText("发货地址：");
		name9.setText("收货地址：");
		name11.setText("发  货 人：");
		/**----------------------数据对应-----------------*/
		name2.setText(goodsInfo.getPlant());
		name4.setText(goodsInfo.getNum());
		name6.setText(goodsInfo.getEtime());
		name8.setText(goodsInfo.getSloc() + goodsInfo.getSaddress());
		name10.setText(goodsInfo.getRloc() + goodsInfo.getRaddress());
		// The sender name goes in the last field here, whereas the car header puts the travel
		// direction there.
		name12.setText(goodsInfo.getTname());
		url = "https://enong.example/api/car/itrucklist";
		pubpick_name.setText("我是车主推荐");
		requestData();
	}

	/**
	 * Builds one vehicle row per BeanCarSource. Which fields are shown, and which detail screen
	 * the row button opens, depend on isHuodi.
	 */
	class CarSourceAdapter extends AbsAdapter<BeanCarSource> {

		public CarSourceAdapter(ArrayList<BeanCarSource> mList, Context mContext) {
			super(mList, mContext);
		}

		@Override
		protected int getViewId() {

			return R.layout.car_source_list_item;
		}

		@Override
		protected void setDate(View view, final BeanCarSource t, ViewHolder viewHolder, int position) {
			TextView locationLeftTv = (TextView) viewHolder.findView(view, R.id.car_source_list_item_location_left);
			TextView locationRightTv = (TextView) viewHolder.findView(view, R.id.car_source_list_item_location_right);
			TextView radiusLeftTv = (TextView) viewHolder.findView(view, R.id.car_source_list_item_radius_left);
			// Looks up the same view id as locationRightTv.
			TextView view1 = (TextView) viewHolder.findView(view, R.id.car_source_list_item_location_right);
			TextView car_source_list_item_time_right = (TextView) viewHolder.findView(view, R.id.car_source_list_item_time_right);
			TextView car_source_list_item_radius_right = (TextView) viewHolder.findView(view, R.id.car_source_list_item_radius_right);
			ImageView imageView = (ImageView) viewHolder.findView(view, R.id.civ_carPic);
			// The car picture is hidden on every row in both branches.
			imageView.setVisibility(View.GONE);
			// One branch shows vehicle type, update time and address. The other shows the parking
			// location, travel direction and start time as region plus address.
			if (isHuodi) {
				locationLeftTv.setText(t.getTypename());
				locationRightTv.setVisibility(View.INVISIBLE);
				radiusLeftTv.setText("我的位置：");
				car_source_list_item_time_right.setText(t.getUtime());
				car_source_list_item_radius_right.setText(t.getSaddress());
			} else {
				locationLeftTv.setText("停靠地：");
				radiusLeftTv.setText("行驶方向：");
				car_source_list_item_radius_right.setText(t.getRloc() + t.getRaddress());
				locationRightTv.setText(t.getSloc() + t.getSaddress());
				car_source_list_item_time_right.setText(t.getStime());
			}

			// The listener is set on each bind, so a recycled row opens the detail for the item it
			// currently shows, which the final t captures.
			viewHolder.findView(view, R.id.car_source_list_item_button).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (isHuodi) {
						Intent intent = new Intent(getApplicationContext(), HuodiCarDetailActivity.class);
						intent.putExtra("name", t.getTname());
						intent.putExtra("tel", t.getTel());
						intent.putExtra("saddress", t.getSaddress());
						intent.putExtra("raddress", t.getRaddress());
						intent.putExtra("stime", t.getStime());
						intent.putExtra("id", t.getUserid());
						intent.putExtra("utime", t.getUtime());
						startActivity(intent);
					} else {
						// Passes the row's fields as string extras; the start time is sent under
						// both "ptime" and "stime".
						Intent intent = new Intent(getApplicationContext(), CarDetailActivity.class);
						intent.putExtra("name", t.getTname());
						intent.putExtra("tel", t.getTel());
						intent.putExtra("ptime", t.getStime());
						intent.putExtra("stime", t.getStime());
						intent.putExtra("saddress", t.getSaddress());
						intent.putExtra("raddress", t.getRaddress());
						intent.putExtra("typeid", t.getTypename());
						intent.putExtra("sloc", t.getSloc());
						intent.putExtra("rloc", t.getRloc());
						intent.putExtra("etime", t.getEtime());
						startActivity(intent);
					}

				}
			});

		}

	}

	/**
	 * Builds one cargo row per BeanMyGoodSourceDetile, with the same isHuodi split for labels and
	 * for the screen the button opens.
	 */
	class GoodSourceAdapter extends AbsAdapter<BeanMyGoodSourceDetile> {

		public GoodSourceAdapter(ArrayList<BeanMyGoodSourceDetile> mList, Context mContext) {
			super(mList, mContext);
		}

		@Override
		protected int getViewId() {

			return R.layout.good_source_list_item;
		}

		@Override
		protected void setDate(View view, final BeanMyGoodSourceDetile t, ViewHolder viewHolder, int position) {
			TextView locationLeftTv = (TextView) viewHolder.findView(view, R.id.good_source_list_item_location_left);
			TextView locationRightTv = (TextView) viewHolder.findView(view, R.id.good_source_list_item_location_right);
			TextView destinationLeftTv = (TextView) viewHolder.findView(view, R.id.good_source_list_item_destination_left);
			TextView destinationRightTv = (TextView) viewHolder.findView(view, R.id.good_source_list_item_destination_right);
			TextView tv_MyGoodSoursePlant = (TextView) viewHolder.findView(view, R.id.tv_MyGoodSoursePlant);
			TextView tv_MyGoodSourseNum = (TextView) viewHolder.findView(view, R.id.tv_MyGoodSourseNum);
			CircleImageView imageView = (CircleImageView) viewHolder.findView(view, R.id.civ_image);
			// The avatar is hidden on every cargo row.
			imageView.setVisibility(View.GONE);
			Button btn = (Button) viewHolder.findView(view, R.id.activity_good_source_button);

			if (isHuodi) {
				locationLeftTv.setText("所在地：");
				destinationLeftTv.setText("目的地：");
				tv_MyGoodSoursePlant.setText(t.getPlant());
				tv_MyGoodSourseNum.setText(t.getNum());
				locationRightTv.setText(t.getSaddress());
				destinationRightTv.setText(t.getRaddress());
			} else {

				locationLeftTv.setText("发货地址：");
				destinationLeftTv.setText("收货地址：");
				tv_MyGoodSoursePlant.setText("品名：" + t.getPlant());
				tv_MyGoodSourseNum.setText("数量：" + t.getNum());
				// Only this branch relabels the row button; the other branch keeps the layout's
				// own text.
				btn.setText("接单");

				locationRightTv.setText(t.getSloc() + t.getSaddress());
				destinationRightTv.setText(t.getRloc() + t.getRaddress());
			}
			// Looks up the same button as btn and attaches a listener that opens either
			// HuodiGoodDetailActivity or GoodDetailActivity with the row's fields.
			viewHolder.findView(view, R.id.activity_good_source_button).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (isHuodi) {
						Intent intent = new Intent(getApplicationContext(), HuodiGoodDetailActivity.class);
						// The item name travels under the key "piant" in both branches, so any
						// screen reading it has to use that same key.
						intent.putExtra("piant", t.getPlant());
						intent.putExtra("num", t.getNum());
						intent.putExtra("saddress", t.getSaddress());
						intent.putExtra("raddress", t.getRaddress());
						intent.putExtra("name", t.getTname());
						intent.putExtra("tel", t.getTel());
						intent.putExtra("price", t.getPrice());
						startActivity(intent);
					} else {
						Intent intent = new Intent(getApplicationContext(), GoodDetailActivity.class);
						intent.putExtra("piant", t.getPlant());
						intent.putExtra("meters", t.getMeters());
						intent.putExtra("num", t.getNum());
						intent.putExtra("time", t.getEtime());
						intent.putExtra("saddress", t.getSaddress());
						intent.putExtra("raddress", t.getRaddress());
						intent.putExtra("name", t.getTname());
						intent.putExtra("tel", t.getTel());
						intent.putExtra("sloc", t.getSloc());
						intent.putExtra("rloc", t.getRloc());
						startActivity(intent);
					}

				}
			});

		}

	}
}
