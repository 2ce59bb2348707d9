/*
 * Shows a 2D AMap map with markers for nearby entries fetched from a server, and switches between
 * two kinds of entries with a pair of radio buttons. A fetch stores the parsed list in mapList1 or
 * mapList2, then calls init, which calls setUpMap. setUpMap builds latLngs through initlat and
 * adds one marker per entry, tagging each marker with its bean and a period of 1 or 2. Toggling a
 * radio button sets isCar and calls down, which clears the map and fetches the other list. The map
 * calls activate and deactivate as this activity's LocationSource, and location fixes are passed
 * on to the map's listener.
 */
package com.lanrorex.enong.home.huodi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.jalberel.enong.bean.BeanXjhdMapInfo;
import com.lanrorex.enong.R;
import com.lanrorex.enong.app.BaseApplication;
import com.lanrorex.enong.picking.CarValidateActivity;
import com.lanrorex.enong.utils.JsonUtil;
import com.lanrorex.enong.widget.BackHeaderView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

/**
 * Each implemented interface serves the map or the toggle: LocationSource lets the map start and
 * stop location, AMapLocationListener receives fixes, InfoWindowAdapter builds popup content, and
 * OnCheckedChangeListener handles the two radio buttons.
 */
public class ProductTexiActivity extends Activity implements LocationSource, AMapLocationListener, AMap.InfoWindowAdapter,
		CompoundButton.OnCheckedChangeListener {

	private MapView mapView;
	private AMap aMap;

	private RadioButton carBtn;
	private RadioButton goodBtn;
	private Button button;

	private Dialog dialog;
	private OnLocationChangedListener mListener;
	private LocationManagerProxy mAMapLocationManager;
	/**
	 * Filled by downCarMapInfo (acttype 2) and drawn with period 1; null until that request first
	 * succeeds.
	 */
	private ArrayList<BeanXjhdMapInfo> mapList1;
	/**
	 * Filled by downGoodsInfo (acttype 1) and drawn with period 2; null until that request first
	 * succeeds.
	 */
	private ArrayList<BeanXjhdMapInfo> mapList2;
	private HttpUtils httpUtils;
	private HttpHandler<String> requestHandler = null;
	private BackHeaderView headerView;
	private UiSettings uiSettings;
	/**
	 * Set only in onCheckedChanged. It chooses which list down fetches, which id the header opens
	 * and what the main button does.
	 */
	private boolean isCar = false;
	/**
	 * Rebuilt by each initlat call, index-aligned with the list it came from; setUpMap depends on
	 * that alignment.
	 */
	private ArrayList<LatLng> latLngs;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_texi_layout);
		mapView = (MapView) findViewById(R.id.mapView);
		// MapView needs its lifecycle forwarded, here creation with any saved state; the overrides
		// below forward the rest.
		mapView.onCreate(savedInstanceState);// 此方法必须重写
		httpUtils = new HttpUtils();

		initView();
		// isCar is still false at this point, so the first load always goes through
		// downCarMapInfo.
		if (isCar) {
			downGoodsInfo();

		} else {
			downCarMapInfo();
		}

	}

	/**
	 * 获取地图点
	 */
	private ArrayList<LatLng> initlat(int i) {
		// A new list each call keeps old points out. Any i other than 1 or 2 returns it empty. A
		// lat or lng that is not a number throws NumberFormatException, which reaches the catch in
		// the calling onSuccess and stops marker creation.
		latLngs = new ArrayList<LatLng>();
		if (i == 2) {
			Log.i("tag", "initlat" + i);
			Log.i("tag", mapList2.size() + "");
			for (int k = 0; k < mapList2.size(); k++) {
				latLngs.add(new LatLng(
						Double.parseDouble(mapList2.get(k).getLat()), Double
								.parseDouble(mapList2.get(k).getLng())));
			}
		} else if (i == 1) {
			Log.i("tag", "initlat" + i);
			Log.i("tag", mapList1.size() + "");
			for (int k = 0; k < mapList1.size(); k++) {
				latLngs.add(new LatLng(
						Double.parseDouble(mapList1.get(k).getLat()), Double
								.parseDouble(mapList1.get(k).getLng())));
			}
		}

		return latLngs;

	}

	/**
	 * 初始化AMap对象
	 */
	private void init(int i) {
		Log.i("tag", "init()" + i);
		// The AMap is taken from the view once and reused; both branches go on to setUpMap.
		if (aMap == null) {
			aMap = mapView.getMap();
			setUpMap(i);
		} else {
			setUpMap(i);
		}

	}

	/**
	 * 初始化view視圖
	 */
	private void initView() {
		carBtn = (RadioButton) findViewById(R.id.map_layout_car_btn);
		goodBtn = (RadioButton) findViewById(R.id.map_layout_good_btn);
		carBtn.setOnCheckedChangeListener(this);
		goodBtn.setOnCheckedChangeListener(this);
		carBtn.setText("我要打货的");
		goodBtn.setText("我是农用车主");
		headerView = (BackHeaderView) findViewById(R.id.activity_product_texi_header);
		headerView
				.setRightClickListener(new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The id passed matches the period numbering: 2 when isCar (the mapList2
						// side), 1 otherwise.
						if (isCar) {
							Intent intent = new Intent(
									ProductTexiActivity.this,
									HuodiMyPublishActivity.class);
							intent.putExtra("id", 2);
							startActivity(intent);
						} else {
							Intent intent = new Intent(
									ProductTexiActivity.this,
									HuodiMyPublishActivity.class);
							intent.putExtra("id", 1);
							startActivity(intent);
						}

					}
				});

		button = (Button) findViewById(R.id.map_layout_button);
		button.setText("我要发货");
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With isCar and a carstatus of 0 the user gets the validation dialog instead of
				// HuodiCarInfoActivity; with isCar false the button always opens
				// HuodiGoodInfoActivity.
				if (isCar && BaseApplication.getApplication().getUserInfo().getCarstatus() == 0) {
					showDialog();
				} else if (isCar) {
					Intent intent = new Intent(ProductTexiActivity.this,
							HuodiCarInfoActivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(ProductTexiActivity.this,
							HuodiGoodInfoActivity.class);
					startActivity(intent);
				}

			}
		});

	}

	/**
	 * 弹出确认对话框，确定后跳转到车辆验证页面
	 */
	private void showDialog() {

		// The dialog is built once and cached, so later calls only show it again.
		if (dialog == null) {

			DisplayMetrics dm = this.getResources().getDisplayMetrics();
			int mScreenWidth = dm.widthPixels;
			dialog = new Dialog(ProductTexiActivity.this, R.style.dialog);
			View view = LayoutInflater.from(this).inflate(
					R.layout.map_alert_dialog_layout, null);
			Button cancelBtn = (Button) view
					.findViewById(R.id.map_alert_dialog_cancel_btn);
			cancelBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			Button sureBtn = (Button) view
					.findViewById(R.id.map_alert_dialog_sure_btn);
			sureBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ProductTexiActivity.this,
							CarValidateActivity.class);
					startActivity(intent);
					dialog.dismiss();
				}
			});
			dialog.setContentView(view);
			WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
			// Width is 70% of the screen, truncated: a 1080 px wide screen gives 756 px.
			lp.width = (int) (mScreenWidth * 0.7); // 设置宽度
			dialog.getWindow().setAttributes(lp);
		}

		dialog.show();

	}

	/**
	 * 设置一些amap的属性
	 */
	private void setUpMap(int j) {
		// Runs after every successful fetch, so style, location source and listeners are set again
		// each time; setLocationSource is what makes the map call activate.
		MyLocationStyle myLocationStyle = new MyLocationStyle();
		myLocationStyle.myLocationIcon(BitmapDescriptorFactory
				.fromResource(R.drawable.location_marker));
		myLocationStyle.strokeColor(Color.BLACK);
		myLocationStyle.radiusFillColor(Color.argb(100, 0, 0, 180));
		myLocationStyle.strokeWidth(1.0f);
		aMap.setMyLocationStyle(myLocationStyle);
		aMap.setLocationSource(this);
		aMap.getUiSettings().setMyLocationButtonEnabled(true);
		aMap.setMyLocationEnabled(true);
		aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(Marker marker) {
				// Returning true marks the click as handled after toggling the popup by hand.
				if (marker.isInfoWindowShown()) {
					marker.hideInfoWindow();
				} else {
					marker.showInfoWindow();
				}
				return true;
			}
		});

		aMap.setInfoWindowAdapter(this);
		Log.i("tag", "map" + j);
		// Fills latLngs so that index h matches entry h of the chosen list in the loops below.
		initlat(j);
		if (j == 2) {
			for (int h = 0; h < mapList2.size(); h++) {
				addMarker(latLngs.get(h), mapList2.get(h), 2);
			}

		} else if (j == 1) {
			for (int h = 0; h < mapList1.size(); h++) {
				addMarker(latLngs.get(h), mapList1.get(h), 1);
			}
		}
	}

	private void addMarker(LatLng latlng, BeanXjhdMapInfo xjhdInfo, int i) {
		Log.i("tag", "addMarker");
		Marker marker = aMap.addMarker(new MarkerOptions().position(latlng)
				.snippet("需要一个厨师")
				.draggable(true)
				.icon(BitmapDescriptorFactory.defaultMarker(210)));
		// The bean is read back in getInfoContents to fill the popup.
		marker.setObject(xjhdInfo);
		// period 记录标记类型：1 车主，2 货主
		marker.setPeriod(i);

	}

	/**
	 * 方法必须重写
	 */
	public void onResume() {
		super.onResume();
		mapView.onResume();
		Log.i("map", "--onResume--");
	}

	/**
	 * 方法必须重写
	 */
	public void onPause() {
		super.onPause();
		mapView.onPause();
		Log.i("map", "--onPause--");
		// Stops location updates while paused; the manager is nulled, so a later activate builds a
		// new one.
		deactivate();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
		// Drops the map reference once its view is destroyed.
		aMap = null;
		Log.i("map", "--onDestroy--");
	}

	/**
	 * 方法必须重写
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
		Log.i("map", "--onSaveInstanceState--");
	}

	/**
	 * Left empty because fixes arrive through the AMapLocation overload below.
	 */
	@Override
	public void onLocationChanged(Location location) {

	}

	/**
	 * 激活定位
	 */
	@Override
	public void activate(OnLocationChangedListener listener) {
		mListener = listener;
		// The null check keeps a repeated activate from creating a second manager.
		if (mAMapLocationManager == null) {
			mAMapLocationManager = LocationManagerProxy.getInstance(this);

			// The arguments are provider, minimum interval in ms and minimum distance in metres:
			// updates every 2000 ms or 100 m.
			mAMapLocationManager.requestLocationData(
					"lbs", 2000, 100, this);
		}

	}

	/**
	 * 停止定位
	 */
	@Override
	public void deactivate() {
		// With mListener null, any fix that arrives late is dropped by onLocationChanged.
		mListener = null;
		if (mAMapLocationManager != null) {
			mAMapLocationManager.removeUpdates(this);
			mAMapLocationManager.destory();
		}
		mAMapLocationManager = null;
	}

	@Override
	public void onLocationChanged(AMapLocation aLocation) {
		// Fixes are forwarded only while the map has an active listener.
		if (mListener != null && aLocation != null) {
			mListener.onLocationChanged(aLocation);

		}

	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	// 显示自定义信息窗口
	@Override
	public View getInfoContents(Marker marker) {
		// A new view is inflated for each popup. A period other than 1 or 2 leaves name and type
		// as the layout defines them, but the address is still set.
		View view = LayoutInflater.from(this).inflate(
				R.layout.map_marker_window_layout, null);
		BeanXjhdMapInfo xjhdInfo = (BeanXjhdMapInfo) marker.getObject();
		int j = marker.getPeriod();
		TextView tvname = (TextView) view.findViewById(R.id.tv_name);
		TextView tvtype = (TextView) view.findViewById(R.id.tv_type);
		TextView tvaddress = (TextView) view.findViewById(R.id.tv_address);
		ImageView ivPic = (ImageView) view.findViewById(R.id.iv_pic);
		if (j == 2) {
			tvtype.setText("货主");
			tvname.setText(xjhdInfo.getPlant());
		} else if (j == 1) {
			tvname.setText(xjhdInfo.getTypename());
			tvtype.setText("车主");
		}
		tvaddress.setText(xjhdInfo.getSaddress());
		return view;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		// Returning null makes the map use its default window frame around getInfoContents.
		return null;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Both buttons report changes, but the isChecked guards let only the newly checked one
		// act; the car button sets isCar false and the good button sets it true.
		switch (buttonView.getId()) {
		case R.id.map_layout_car_btn:
			if (isChecked) {
				isCar = false;
				button.setText("我要发货");
				down();
			}
			break;
		case R.id.map_layout_good_btn:
			if (isChecked) {
				isCar = true;
				button.setText("我要送货");
				down();
			}
			break;
		}

	}

	/**
	 * 下载车主的地图信息
	 */
	public void downCarMapInfo() {
		RequestParams params = new RequestParams();
		// Asks for 5 entries with acttype 2 around the coordinates stored in BaseApplication.
		params.addBodyParameter("size", "5");
		params.addBodyParameter("acttype", "2");
		params.addBodyParameter("lat", String.valueOf(BaseApplication
				.getApplication().getLat()));
		params.addBodyParameter("lng", String.valueOf(BaseApplication
				.getApplication().getLng()));
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://service.example/api/soil/truckmap", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						// A failure only shows a toast; no markers are drawn.
						Toast.makeText(getApplicationContext(), "失败",
								Toast.LENGTH_SHORT).show();

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							// Any exception here or in init, such as bad coordinates, is caught
							// below and only printed.
							mapList1 = JsonUtil.getJsonNoSourceList(responseInfo.result,
									BeanXjhdMapInfo.class);
							for (int k = 0; k < mapList1.size(); k++) {
								Log.i("tag",
										mapList1.get(k).getLat() + "  "
												+ mapList1.get(k).getLng());
							}

							// init runs only after the list arrives, because setUpMap reads
							// mapList1.
							init(1);
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});
	}

	/**
	 * 下载货主地图信息
	 */
	public void downGoodsInfo() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("size", "5");
		// Same request as downCarMapInfo but with acttype 1; its results go to mapList2.
		params.addBodyParameter("acttype", "1");
		params.addBodyParameter("lat", String.valueOf(BaseApplication
				.getApplication().getLat()));
		params.addBodyParameter("lng", String.valueOf(BaseApplication
				.getApplication().getLng()));
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://service.example/api/soil/truckmap", params,
				new RequestCallBack<String>() {

					// Failures here are ignored, leaving the map empty.
					@Override
					public void onFailure(HttpException error, String msg) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							mapList2 = JsonUtil.getJsonNoSourceList(
									responseInfo.result, BeanXjhdMapInfo.class);
							// Period 2 makes the popup use the plant name and the 货主 label.
							init(2);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * 下载信息
	 */
	public void down() {
		// The map is cleared before fetching so markers of the other kind vanish; when no fetch
		// has finished yet aMap is null and there is nothing to clear.
		if (isCar) {
			if (aMap != null) {
				aMap.clear();
			}
			Log.i("tag", "车主");
			downGoodsInfo();

		} else {
			if (aMap != null) {
				aMap.clear();
			}
			Log.i("tag", "货主");
			downCarMapInfo();

		}
	}
}
