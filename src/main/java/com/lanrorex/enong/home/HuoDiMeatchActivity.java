/*
 * Shows a paged, pull-to-refresh list matched against one publish record that arrives in the
 * launching Intent under the "publish" extra. init reads the record's acttype to fill the header
 * labels, pick the endpoint URL and start the first load. When acttype is 1 it lists BeanCarSource
 * rows through downCar and CarSourceAdapter; otherwise it lists BeanMyGoodSourceDetile rows
 * through requestData and GoodSourceAdapter. Both loaders share pageid, url and one HttpHandler,
 * append each parsed page to their list, and the refresh listener repeats the choice that init
 * made.
 */
package com.lanrorex.enong.home;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalberel.enong.bean.BeanCarSource;
import com.jalberel.enong.bean.BeanMyGoodSourceDetile;
import com.jalberel.enong.bean.BeanMyPublishList;
import com.lanrorex.enong.R;
import com.lanrorex.enong.activity.BaseActivity;
import com.lanrorex.enong.adapter.AbsAdapter;
import com.lanrorex.enong.app.BaseApplication;
import com.lanrorex.enong.home.huodi.HuodiCarDetailActivity;
import com.lanrorex.enong.home.huodi.HuodiGoodDetailActivity;
import com.lanrorex.enong.picking.CarDetailActivity;
import com.lanrorex.enong.picking.GoodDetailActivity;
import com.lanrorex.enong.utils.JsonUtil;
import com.lanrorex.enong.widget.CircleImageView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;

public class HuoDiMeatchActivity extends BaseActivity {

	/**
	 * Read by both adapters to choose labels, row text and the detail screen a row's button opens;
	 * nothing in this class assigns it after initialisation.
	 */
	private boolean isHuodi = true;
	private PullToRefreshListView listView;
	/**
	 * One-based page number sent to the server; a pull down resets it to 1, a pull up increments
	 * it, and a failed request rolls it back.
	 */
	private int pageid = 1;
	private GoodSourceAdapter adapter;
	/**
	 * The single in-flight request shared by requestData and downCar; each loader cancels it
	 * before starting, so at most one page request is outstanding.
	 */
	private HttpHandler<String> handler;
	/**
	 * Accumulates every loaded page of goods; the adapter is built over this same list, so rows
	 * appear after addAll and notifyDataSetChanged.
	 */
	private ArrayList<BeanMyGoodSourceDetile> goods = new ArrayList<BeanMyGoodSourceDetile>();
	private CarSourceAdapter adapter2;
	private ArrayList<BeanCarSource> cars = new ArrayList<BeanCarSource>();

	private BeanMyPublishList publist;
	private String id;
	/**
	 * Set only in init from acttype and reused by every later page request.
	 */
	private String url;
	/* Lay xml Id */
	private TextView name1, name2, name3, name4, name5, name6, pub_name,name7,name8;
	private LinearLayout lin_match;

	@Override
	public int setViewid() {
		return R.layout.activity_match_layout;
	}

	@Override
	public void initView() {
		listView = (PullToRefreshListView) getView(R.id.lv_match);
		name1 = (TextView) getView(R.id.match_name1);
		name2 = (TextView) getView(R.id.match_name2);
		name3 = (TextView) getView(R.id.match_name3);
		name4 = (TextView) getView(R.id.match_name4);
		name5 = (TextView) getView(R.id.match_name5);
		name6 = (TextView) getView(R.id.match_name6);
		pub_name=(TextView) getView(R.id.match_pub_name);
		name7=(TextView) getView(R.id.match_name7);
		name8=(TextView) getView(R.id.match_name8);
		lin_match=(LinearLayout) getView(R.id.lin_match);
		// BOTH enables pull down (reload from page 1) and pull up (load the next page).
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Reloading starts over: the page resets, the old rows are cleared and the
						// adapter is notified before the request, so stale rows are not shown
						// while it runs.
						pageid = 1;
						// Same acttype test as init, so a refresh uses the same loader and list
						// that the first load used; acttype must parse as an int or parseInt
						// throws NumberFormatException.
						if (Integer.parseInt(publist.getActtype()) == 1) {
							cars.clear();
							if (adapter2 != null) {
								adapter2.notifyDataSetChanged();
							}
							downCar();
						} else {
							goods.clear();
							if (adapter != null) {
								adapter.notifyDataSetChanged();
							}
							requestData();
						}
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Example: after page 1 has loaded, a pull up asks for page 2; if that
						// request fails, onFailure brings pageid back to 1, so the next pull up
						// asks for page 2 again.
						pageid++;
						if (Integer.parseInt(publist.getActtype()) == 1) {
							downCar();
						} else {
							requestData();
						}
					}
				});
	}

	@Override
	public void initData() {
		// The publish record is the only input; without it init is skipped and no header or list
		// is filled.
		publist = (BeanMyPublishList) getIntent()
				.getSerializableExtra("publish");
		if (publist != null) {
			init();
		}
	}

	@Override
	public void requestData() {
		// Sends the page number plus the location held by the application object; the location is
		// sent as text via string concatenation.
		RequestParams params = new RequestParams();
		params.addBodyParameter("pageid", pageid + "");
		params.addBodyParameter("lat", BaseApplication.getApplication()
				.getLat() + "");
		params.addBodyParameter("lng", BaseApplication.getApplication()
				.getLng() + "");
		// Cancelling the previous request keeps a slow earlier page from arriving after a newer
		// one and appending out of order.
		if (handler != null) {
			handler.cancel();
			handler = null;
		}
		handler = getRequstClient().doPOST(url, params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
						showLoadingDialog();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {

						dismissLoadDialog();
						// The dialog and refresh indicator are closed before parsing, so they also
						// close when the parse below throws.
						listView.onRefreshComplete();
						try {
							// A parse failure is caught and printed, leaving the list as it was,
							// and pageid keeps its advanced value.
							ArrayList<BeanMyGoodSourceDetile> goodsSource = JsonUtil
									.getJsonNoSourceList(arg0.result,
											BeanMyGoodSourceDetile.class);
							goods.addAll(goodsSource);
							// The adapter is created lazily on the first successful page and
							// attached once; later pages only notify it.
							if (adapter == null) {
								adapter = new GoodSourceAdapter(goods,
										getApplicationContext());
								listView.setAdapter(adapter);
							} else {
								adapter.notifyDataSetChanged();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// Undoes the increment from a pull up so a failed page can be requested
						// again; page 1 is never decremented below 1.
						if (pageid > 1) pageid--;
						dismissLoadDialog();
						listView.onRefreshComplete();
						toast("网络不佳，请检查网络");
					}
				});

	}

	/* 添加农用车时的数据 */
	public void downCar() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("pageid", pageid + "");
		params.addBodyParameter("lat", BaseApplication.getApplication()
				.getLat() + "");
		params.addBodyParameter("lng", BaseApplication.getApplication()
				.getLng() + "");
		if (handler != null) {
			handler.cancel();
			handler = null;
		}
		handler = getRequstClient().doPOST(url, params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
						showLoadingDialog();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {

						dismissLoadDialog();
						listView.onRefreshComplete();
						try {
							ArrayList<BeanCarSource> carsSource = JsonUtil
									.getJsonNoSourceList(arg0.result,
											BeanCarSource.class);
							// Pages are appended, never replaced; only onPullDownToRefresh clears
							// cars.
							cars.addAll(carsSource);
							if (adapter2 == null) {
								adapter2 = new CarSourceAdapter(cars,
										getApplicationContext());
								listView.setAdapter(adapter2);
							} else {
								adapter2.notifyDataSetChanged();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						if (pageid > 1) pageid--;
						dismissLoadDialog();
						listView.onRefreshComplete();
						toast("网络不佳，请检查网络");
					}
				});
	}

	@Override
	public void destroyResouce() {

	}

	/**
	 * Must run after the views are bound and publist is set, since it writes the header TextViews
	 * and reads the record before the first load.
	 */
	public void init() {
		// acttype 1 fills all eight header fields, selects the itrucklist endpoint and loads car
		// rows; any other value fills fewer fields, hides lin_match, selects utrucklist and loads
		// goods rows.
		if (Integer.parseInt(publist.getActtype()) == 1) { // 添加农用车

			pub_name.setText("我是农用车主推荐");
			name1.setText("运送货物：");
			name3.setText("运送数量：");
			name7.setText("我的位置：");
			name5.setText("目  的   地：");
			name2.setText(publist.getPlant());
			name4.setText(publist.getNum());
			name6.setText(publist.getRaddress());
			name8.setText(publist.getSaddress());
			id = publist.getId();
			url = "http://farm-api.example/api/soil/itrucklist";
			downCar();

		} else { // 发布货源

			pub_name.setText("我要打货的推荐");
			name1.setText("农用车型：");
			name2.setText(publist.getTypename());
			name4.setText(publist.getUtime());
			name6.setText(publist.getSaddress());
			// Hides the header block for this case, since name3, name5, name7 and name8 are not
			// filled in this branch.
			lin_match.setVisibility(View.GONE);
			id = publist.getId();
			url = "http://farm-api.example/api/soil/utrucklist";
			requestData();
		}
	}

	/**
	 * Binds one goods row, with its texts and button depending on isHuodi, and wires the row
	 * button to open a detail screen with the row's fields as extras.
	 */
	class GoodSourceAdapter extends AbsAdapter<BeanMyGoodSourceDetile> {

		public GoodSourceAdapter(ArrayList<BeanMyGoodSourceDetile> mList,
				Context mContext) {
			super(mList, mContext);
		}

		@Override
		protected int getViewId() {
			return R.layout.good_source_list_item;
		}

		@Override
		protected void setDate(View view, final BeanMyGoodSourceDetile t,
				ViewHolder viewHolder, int position) {
			// 六个TextView
			TextView locationLeftTv = (TextView) viewHolder.findView(view,
					R.id.good_source_list_item_location_left);
			TextView locationRightTv = (TextView) viewHolder.findView(view,
					R.id.good_source_list_item_location_right);
			TextView destinationLeftTv = (TextView) viewHolder.findView(view,
					R.id.good_source_list_item_destination_left);
			TextView destinationRightTv = (TextView) viewHolder.findView(view,
					R.id.good_source_list_item_destination_right);
			TextView tv_MyGoodSoursePlant = (TextView) viewHolder.findView(
					view, R.id.tv_MyGoodSoursePlant);
			TextView tv_MyGoodSourseNum = (TextView) viewHolder.findView(view,
					R.id.tv_MyGoodSourseNum);
			// CircleImageView
			CircleImageView civ_image = (CircleImageView) viewHolder.findView(
					view, R.id.civ_image);
			// The avatar view is hidden on every row, in both branches.
			civ_image.setVisibility(View.GONE);
			Button btn = (Button) viewHolder.findView(view,
					R.id.activity_good_source_button); // 按钮文字

			// With isHuodi the raw field values are shown after fixed labels; otherwise the values
			// are prefixed with their labels, the addresses are joined with their sloc and rloc
			// parts, and the button text is replaced.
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
				btn.setText("接单");
				locationRightTv.setText(t.getSloc() + t.getSaddress());
				destinationRightTv.setText(t.getRloc() + t.getRaddress());
			}

			// The listener is set again each time a row is bound, so a reused row view opens the
			// detail screen for the item it currently shows, captured through the final t.
			viewHolder.findView(view, R.id.activity_good_source_button)
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (isHuodi) {
								Intent intent = new Intent(
										getApplicationContext(),
										HuodiGoodDetailActivity.class);
								intent.putExtra("piant", t.getPlant());
								intent.putExtra("num", t.getNum());
								intent.putExtra("saddress", t.getSaddress());
								intent.putExtra("raddress", t.getRaddress());
								intent.putExtra("name", t.getTname());
								intent.putExtra("tel", t.getTel());
								intent.putExtra("price", t.getPrice());
								startActivity(intent);
							} else {
								Intent intent = new Intent(
										getApplicationContext(),
										GoodDetailActivity.class);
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

	/**
	 * Binds one car row the same way as GoodSourceAdapter: the image view is hidden, isHuodi picks
	 * the text layout, and the button opens a detail screen for the captured item.
	 */
	class CarSourceAdapter extends AbsAdapter<BeanCarSource> {

		public CarSourceAdapter(ArrayList<BeanCarSource> mList,
				Context mContext) {
			super(mList, mContext);
		}

		@Override
		protected int getViewId() {
			return R.layout.car_source_list_item;
		}

		@Override
		protected void setDate(View view, final BeanCarSource t,
				ViewHolder viewHolder, int position) {
			TextView locationLeftTv = (TextView) viewHolder.findView(view,
					R.id.car_source_list_item_location_left);
			TextView locationRightTv = (TextView) viewHolder.findView(view,
					R.id.car_source_list_item_location_right);
			TextView radiusLeftTv = (TextView) viewHolder.findView(view,
					R.id.car_source_list_item_radius_left);
			TextView view1 = (TextView) viewHolder.findView(view,
					R.id.car_source_list_item_location_right);
			TextView car_source_list_item_time_right = (TextView) viewHolder
					.findView(view, R.id.car_source_list_item_time_right);
			TextView car_source_list_item_radius_right = (TextView) viewHolder
					.findView(view, R.id.car_source_list_item_radius_right);
			ImageView civ_carPic = (ImageView) viewHolder.findView(view,
					R.id.civ_carPic);
			civ_carPic.setVisibility(View.GONE);
			// With isHuodi the type name takes the left label's place and the right location text
			// is made invisible rather than gone, so it still takes up its space in the row.
			if (isHuodi) {
				locationLeftTv.setText(t.getTypename());
				locationRightTv.setVisibility(View.INVISIBLE);
				radiusLeftTv.setText("我的位置：");
				car_source_list_item_time_right.setText(t.getUtime());
				car_source_list_item_radius_right.setText(t.getSaddress());
			} else {
				locationLeftTv.setText("停靠地：");
				radiusLeftTv.setText("行驶方向：");
				car_source_list_item_radius_right.setText(t.getRloc()
						+ t.getRaddress());
				locationRightTv.setText(t.getSloc() + t.getSaddress());
				car_source_list_item_time_right.setText(t.getStime());
			}
			// Found by id on each bind and re-listened, so the click always uses the item bound to
			// this position.
			viewHolder.findView(view, R.id.car_source_list_item_button)
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (isHuodi) {
								Intent intent = new Intent(
										getApplicationContext(),
										HuodiCarDetailActivity.class);

								// The Huodi detail screen receives the contact, addresses and
								// times plus the row's user id under the "id" key.
								intent.putExtra("name", t.getTname());

								intent.putExtra("tel", t.getTel());
								intent.putExtra("saddress", t.getSaddress());
								intent.putExtra("raddress", t.getRaddress());
								intent.putExtra("stime", t.getStime());
								intent.putExtra("id", t.getUserid());
								intent.putExtra("utime", t.getUtime());

								startActivity(intent);
							} else {
								// The other detail screen receives sloc and rloc separately from
								// the addresses, along with stime under both "ptime" and "stime".
								Intent intent = new Intent(
										getApplicationContext(),
										CarDetailActivity.class);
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
}
