/*
 * Shows nearby empty-car or goods sources on a map, with two radio buttons to switch between them,
 * and buttons that open the publish, browse, login and validation activities. onCreateView posts
 * the stored position to one of two endpoints. The success callback parses the JSON into carMap or
 * goodsMap and calls init, which fetches the AMap once, styles the my-location layer and adds one
 * marker per list entry. Each marker carries its bean via setObject and a mode flag via setPeriod
 * (1 car, 2 goods), and getInfoContents reads both back to fill the info window. Switching modes
 * cancels the last request, clears the map and downloads again.
 */
package com.jalberel.enong.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMap.InfoWindowAdapter;
import com.amap.api.maps2d.AMap.OnMarkerClickListener;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.LocationSource.OnLocationChangedListener;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.jalberel.enong.bean.BeanEmptyCarMap;
import com.jalberel.enong.bean.BeanEmptyCarMapDetile;
import com.jalberel.enong.bean.BeanGoodsMap;
import com.jalberel.enong.bean.BeanGoodsMapDetile;
import com.lanrorex.enong.R;
import com.lanrorex.enong.activity.LoginActivity;
import com.lanrorex.enong.app.BaseApplication;
import com.lanrorex.enong.picking.CarDetailPublishActivity;
import com.lanrorex.enong.picking.CarSourceActivity;
import com.lanrorex.enong.picking.CarValidateActivity1;
import com.lanrorex.enong.picking.GoodSourceActivity;
import com.lanrorex.enong.picking.PublishActivity;
import com.lanrorex.enong.picking.SourceInfoActivity;
import com.lanrorex.enong.utils.ImageLoaderUtils;
import com.lanrorex.enong.utils.JsonUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.util.ArrayList;

/**
 * 地图Fragment
 *
 */
public class MapFragment extends Fragment implements LocationSource,
		AMapLocationListener, InfoWindowAdapter, OnCheckedChangeListener {
	/**
	 * Gets the fragment's lifecycle calls (onCreate, onResume, onPause, onDestroy,
	 * onSaveInstanceState) forwarded by the overrides below.
	 */
	private MapView mapView;
	/**
	 * Fetched from mapView on the first init and reset to null in onDestroy, so init fetches it
	 * again later; down clears it only when it is non-null.
	 */
	private AMap aMap;
	/**
	 * Set by activate and cleared by deactivate; onLocationChanged forwards fixes only while it is
	 * non-null.
	 */
	private OnLocationChangedListener mListener;
	private ImageView look, pub;// 查看发布的源
	private TextView name, type, address;
	private RadioButton carBtn, goodBtn;// 判断车主或货主的按钮
	/**
	 * Kept across view recreation, so onCreateView downloads for the mode last chosen.
	 */
	private boolean isCar = true;// true表示车主，false表示货主
	/**
	 * Assigned only in the success callbacks; setUpMap reads the one matching its typeNum.
	 */
	private BeanEmptyCarMap carMap;
	private BeanGoodsMap goodsMap;
	/**
	 * Rebuilt by initlat so that index i holds the position of the i-th list entry, which setUpMap
	 * relies on when pairing positions with beans.
	 */
	private ArrayList<LatLng> latLngs = new ArrayList<LatLng>();
	private Button button;// 进行底部操作按钮
	/**
	 * Non-null only between activate and deactivate; the null check in activate keeps a repeated
	 * activate from requesting updates twice.
	 */
	private LocationManagerProxy mAMapLocationManager;
	private HttpUtils httpUtils;
	/**
	 * Holds the latest request so that down can cancel it before sending the request for the other
	 * mode.
	 */
	private HttpHandler<String> requestHandler = null;
	private int k = 0, j = 0;
	/**
	 * Built on the first showDialog call and reused after that.
	 */
	private Dialog dialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A single HttpUtils instance sends both download requests.
		httpUtils = new HttpUtils();
		Log.i("map", "--onCreate--");
	}

	/**
	 * 根据不同模块，返回不同位置点集合
	 */
	private ArrayList<LatLng> initlat(int typeNum) {
		// Parses each entry's string lat and lng with Double.parseDouble; for example, "30.5" and
		// "114.3" become LatLng(30.5, 114.3). A non-numeric value throws before any marker is
		// added, and the callback's catch swallows it. Type 1 reads carMap and type 2 reads
		// goodsMap; any other value leaves the list empty.
		latLngs = new ArrayList<LatLng>();
		if (typeNum == 1) {
			Log.i("tag", "initlat" + typeNum);
			latLngs.clear();
			for (k = 0; k < carMap.getList().size(); k++) {
				latLngs.add(new LatLng(Double.parseDouble(carMap.getList()
						.get(k).getLat()), Double.parseDouble(carMap.getList()
						.get(k).getLng())));
			}
		} else if (typeNum == 2) {
			Log.i("tag", "initlat" + typeNum);
			latLngs.clear();
			for (j = 0; j < goodsMap.getList().size(); j += 1) {
				latLngs.add(new LatLng(Double.parseDouble(goodsMap.getList()
						.get(j).getLat()), Double.parseDouble(goodsMap
						.getList().get(j).getLng())));
			}
		}
		return latLngs;

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_map_layout, null);
		mapView = (MapView) view.findViewById(R.id.mapView);
		// The saved state has to reach the MapView before its map is used.
		mapView.onCreate(savedInstanceState);// 此方法必须重写
		// The download is asynchronous, so markers appear only after the response arrives.
		if (isCar) {
			downCarOwenerMessage();
		} else {
			downGoodsOwenerMessage();
		}
		Log.i("tag", "--onCreateView--");
		initView(view);
		return view;
	}

	/**
	 * 根据不同模块，分别设置地图
	 * 
	 * @param typeNum
	 */
	private void init(int typeNum) {
		// Both branches call setUpMap, so every response re-applies the style and listeners; only
		// the first one fetches the map.
		if (aMap == null) {
			aMap = mapView.getMap();
			Log.i("tag", "init" + typeNum);
			setUpMap(typeNum);
		} else {
			Log.i("tag", "init" + typeNum);
			setUpMap(typeNum);
		}
	}

	/**
	 * Wires the publish, look and bottom buttons. Publish and the bottom button send the user to
	 * LoginActivity while the stored token is empty.
	 */
	private void initView(View view) {
		look = (ImageView) view.findViewById(R.id.iv_look);
		pub = (ImageView) view.findViewById(R.id.iv_pub);
		pub.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(BaseApplication.getApplication()
						.getUserInfo().getToken())) {
					Toast.makeText(getActivity(), "您还未登录，请登录", Toast.LENGTH_SHORT)
							.show();
					Intent intent = new Intent(getActivity(),
							LoginActivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(getActivity(),
							PublishActivity.class);
					startActivity(intent);
				}
			}
		});
		look.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isCar) {
					Intent intent = new Intent(getActivity(),
							CarSourceActivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(getActivity(),
							GoodSourceActivity.class);
					startActivity(intent);
				}
			}
		});
		carBtn = (RadioButton) view.findViewById(R.id.map_layout_car_btn);
		goodBtn = (RadioButton) view.findViewById(R.id.map_layout_good_btn);
		// The listener acts only on the call where isChecked is true, so the button being
		// unchecked does not start a second download.
		carBtn.setOnCheckedChangeListener(this);
		goodBtn.setOnCheckedChangeListener(this);

		button = (Button) view.findViewById(R.id.map_layout_button);
		button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (TextUtils.isEmpty(BaseApplication.getApplication()
						.getUserInfo().getToken())) {
					Toast.makeText(getActivity(), "您还未登录，请您登录",
							Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(getActivity(),
							LoginActivity.class);
					startActivity(intent);
				} else {
					// In car mode the bottom button opens SourceInfoActivity. In goods mode, a
					// carstatus of 0 shows the validation dialog instead of
					// CarDetailPublishActivity.
					if (isCar) {
						Intent intent = new Intent(getActivity(),
								SourceInfoActivity.class);
						startActivity(intent);
					} else {
						if (BaseApplication.getApplication().getUserInfo()
								.getCarstatus() == 0) {
							showDialog();
						} else {

							Intent intent = new Intent(getActivity(),
									CarDetailPublishActivity.class);
							startActivity(intent);
						}
					}
				}
			}
		});
	}

	/**
	 * 弹出认证弹窗
	 */
	private void showDialog() {
		// Builds the dialog only once; later calls just show it again.
		if (dialog == null) {
			DisplayMetrics outMetrics = getResources().getDisplayMetrics();
			int width = outMetrics.widthPixels;
			dialog = new Dialog(getActivity(), R.style.dialog);
			View v = LayoutInflater.from(getActivity()).inflate(
					R.layout.map_alert_dialog_layout, null);
			Button cancel = (Button) v
					.findViewById(R.id.map_alert_dialog_cancel_btn);
			cancel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			Button sure = (Button) v
					.findViewById(R.id.map_alert_dialog_sure_btn);
			sure.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),
							CarValidateActivity1.class);
					startActivity(intent);
					// Dismissing after startActivity leaves the dialog closed when the user
					// returns.
					dialog.dismiss();
				}
			});
			dialog.setContentView(v);
			LayoutParams params = dialog.getWindow().getAttributes();
			// The dialog's width is 70 percent of the screen width, truncated; a 1080 px wide
			// screen gives (int) 756.0 = 756.
			params.width = (int) (width * 0.7);
			dialog.getWindow().setAttributes(params);
		}
		dialog.show();
	}

	/**
	 * 根据不同模块，定制不同的地图
	 */
	private void setUpMap(int typeNum) {

		MyLocationStyle myLocationStyle = new MyLocationStyle();
		myLocationStyle
				.myLocationIcon(BitmapDescriptorFactory
						.fromResource(R.drawable.location_marker));// 设置小蓝点的图标
		myLocationStyle.strokeColor(Color.BLACK);// 设置圆形的边框颜色
		myLocationStyle.radiusFillColor(Color.argb(100, 0, 0, 180));// 设置圆形的填充颜色
		myLocationStyle.strokeWidth(1.0f);// 设置圆形的边框粗细
		aMap.setMyLocationStyle(myLocationStyle);
		// Registering this fragment as LocationSource makes the map call activate and deactivate
		// below.
		aMap.setLocationSource(this);// 设置定位监听
		aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
		aMap.setMyLocationEnabled(true);// 显示定位层并可触发定位
		// Each click toggles the marker's info window; returning true marks the click as handled.
		aMap.setOnMarkerClickListener(new OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(Marker marker) {
				if (marker.isInfoWindowShown()) {
					marker.hideInfoWindow();
				} else {
					marker.showInfoWindow();
				}
				return true;
			}
		});
		aMap.setInfoWindowAdapter(this);// 添加可定制的多参数信息窗口

		Log.i("tag", "map" + typeNum);

		// initlat fills the latLngs field, which the loops below read; its return value is not
		// used.
		initlat(typeNum);
		// latLngs was built from the same list, so latLngs.get(i) stays in range for each i in the
		// loop.
		if (typeNum == 2) {
			for (int i = 0; i < goodsMap.getList().size(); i++) {
				Log.i("tag", "addmarker" + typeNum);
				addMarker2(latLngs.get(i), goodsMap.getList().get(i));
			}
		} else if (typeNum == 1) {
			Log.i("tag", "addmarker" + typeNum);
			for (int i = 0; i < carMap.getList().size(); i++) {
				addMarker1(latLngs.get(i), carMap.getList().get(i));
			}
		}
	}

	/**
	 * 添加标记点2
	 * 
	 * @param latLng
	 */
	private void addMarker2(LatLng latLng, BeanGoodsMapDetile bean) {
		// Period 2 tags the marker as a goods marker, which getInfoContents uses to choose the
		// cast for marker.getObject().
		Log.i("tag", "mark2");
		Marker marker = aMap.addMarker(new MarkerOptions().position(latLng)
				.snippet("需要一个厨师").draggable(true)
				.icon(BitmapDescriptorFactory.defaultMarker(210)));
		marker.setObject(bean);
		marker.setPeriod(2);
	}

	/**
	 * 添加标记点1
	 * 
	 * @param latLng
	 */
	private void addMarker1(LatLng latLng, BeanEmptyCarMapDetile bean) {
		Log.i("tag", "mark1");
		Marker marker = aMap.addMarker(new MarkerOptions().position(latLng)
				.snippet("需要一个厨师").draggable(true)
				.icon(BitmapDescriptorFactory.defaultMarker(210)));
		marker.setObject(bean);
		// Period 1 makes getInfoContents cast the stored object to BeanEmptyCarMapDetile.
		marker.setPeriod(1);

	}

	@Override
	public void onResume() {
		super.onResume();
		mapView.onResume();

		Log.i("map", "--onResume--");

	}

	/**
	 * 方法必须重写
	 */
	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause();
		Log.i("map", "--onPause--");
		// Stops location updates while paused. deactivate also nulls the manager, so a later
		// activate builds a new one.
		deactivate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
		// Clearing aMap makes init fetch the map again from mapView.
		aMap = null;
		Log.i("map", "--onDestroy--");
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
		Log.i("map", "--onSaveInstanceState--");
	}

	/**
	 * 激活定位
	 */
	@Override
	public void activate(OnLocationChangedListener listener) {
		// Requests updates at most every 2000 ms or 100 m; fixes arrive in
		// onLocationChanged(AMapLocation).
		mListener = listener;
		if (mAMapLocationManager == null) {
			mAMapLocationManager = LocationManagerProxy.getInstance(getActivity());
			// 定位provider，最短间隔2000毫秒，距离间隔100米，定位监听者
			mAMapLocationManager.requestLocationData(
					"lbs", 2000, 100, this);
		}

	}

	/**
	 * 禁用掉定位
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void deactivate() {
		// May run both from onPause and from the map; the null check skips cleanup on the second
		// call.
		mListener = null;
		if (mAMapLocationManager != null) {
			mAMapLocationManager.removeUpdates(this);
			mAMapLocationManager.destory();
		}
		mAMapLocationManager = null;
	}

	/**
	 * 定位成功后回调函数
	 */
	@Override
	public void onLocationChanged(AMapLocation aLocation) {
		// Fixes are passed on only while the map has an active listener, and null fixes are
		// dropped.
		if (mListener != null && aLocation != null) {
			mListener.onLocationChanged(aLocation);// 显示系统箭头
		}
	}

	/**
	 * The platform LocationListener callbacks come with AMapLocationListener; only the
	 * AMapLocation overload does anything.
	 */
	@Override
	public void onLocationChanged(Location location) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public View getInfoContents(Marker marker) {
		// Inflates a new view on each call. The period chooses the bean class, and the cast must
		// match the object stored in addMarker1 or addMarker2. The address is sloc followed by
		// saddress, and the picture URL is a fixed prefix plus picurl, with demo1 as the
		// placeholder. Any other period returns the layout unfilled.
		View v = LayoutInflater.from(getActivity()).inflate(
				R.layout.map_marker_window_layout, null);
		name = (TextView) v.findViewById(R.id.tv_name);
		type = (TextView) v.findViewById(R.id.tv_type);
		address = (TextView) v.findViewById(R.id.tv_address);
		ImageView iv = (ImageView) v.findViewById(R.id.iv_pic);
		int i = Integer.valueOf(marker.getPeriod());

		if (i == 2) {

			BeanGoodsMapDetile bean = (BeanGoodsMapDetile) marker
					.getObject();
			name.setText(bean.getTname());
			type.setText("货主" + "");
			address.setText(bean.getSloc() + bean.getSaddress());
			ImageLoaderUtils
					.displayPic("http://server.example/" + bean.getPicurl(),
							iv, R.drawable.demo1);
		}

		if (i == 1) {

			BeanEmptyCarMapDetile bean = (BeanEmptyCarMapDetile) marker.getObject();
			type.setText("车主" + "");
			name.setText(bean.getTname());
			address.setText(bean.getSloc() + bean.getSaddress());
			ImageLoaderUtils
					.displayPic("http://server.example/" + bean.getPicurl(),
							iv, R.drawable.demo1);
		}

		return v;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		// Returning null here makes the map draw its default window frame around the view from
		// getInfoContents.
		return null;
	}

	/**
	 * 判断车主还是货主的监听函数
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Both radio buttons share this handler; the view id tells them apart.
		switch (buttonView.getId()) {
		case R.id.map_layout_car_btn:
			if (isChecked) {
				this.isCar = true;
				button.setText("我要找车");
				down();
			}
			break;
		case R.id.map_layout_good_btn:
			if (isChecked) {
				this.isCar = false;
				button.setText("我要找货");
				down();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 下载车主数据
	 */
	public void downCarOwenerMessage() {
		// Posts size 5, the stored lat and lng, userid and token. On success it parses the JSON
		// into carMap and calls init(1); any exception during parsing or marker setup is printed
		// and the map keeps its current state.
		RequestParams params = new RequestParams();
		params.addBodyParameter("size", "5");
		params.addBodyParameter("lat",
				String.valueOf(BaseApplication.getApplication().getLat()));
		params.addBodyParameter("lng",
				String.valueOf(BaseApplication.getApplication().getLng()));
		params.addBodyParameter("userid", BaseApplication.getApplication()
				.getUserInfo().getUserid());
		params.addBodyParameter("token", BaseApplication.getApplication()
				.getUserInfo().getToken());
		requestHandler = httpUtils.send(HttpMethod.POST,
				"https://server.example/api/car/imap", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// getActivity() is null once the fragment is detached, so the toast is
						// shown only while it is attached.
						if (getActivity() != null) {
							Toast.makeText(getActivity(), "网络不佳", Toast.LENGTH_SHORT)
									.show();
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							carMap = JsonUtil.getJsonNoSource(
									responseInfo.result, BeanEmptyCarMap.class);

							init(1);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * 下载货主数据
	 */
	public void downGoodsOwenerMessage() {
		// Same request as downCarOwenerMessage, but to the goods endpoint; it fills goodsMap and
		// calls init(2).
		RequestParams params = new RequestParams();
		params.addBodyParameter("size", "5");
		params.addBodyParameter("lat",
				String.valueOf(BaseApplication.getApplication().getLat()));
		params.addBodyParameter("lng",
				String.valueOf(BaseApplication.getApplication().getLng()));
		params.addBodyParameter("userid", BaseApplication.getApplication()
				.getUserInfo().getUserid());
		params.addBodyParameter("token", BaseApplication.getApplication()
				.getUserInfo().getToken());
		requestHandler = httpUtils.send(HttpMethod.POST,
				"https://server.example/api/car/umap", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						if (getActivity() != null) {
							Toast.makeText(getActivity(), "网络不佳", Toast.LENGTH_SHORT)
									.show();
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							goodsMap = JsonUtil.getJsonNoSource(
									responseInfo.result, BeanGoodsMap.class);
							BeanGoodsMapDetile bean = new BeanGoodsMapDetile();
							init(2);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	public void down() {
		// Cancelling the previous request before sending the new one keeps a late response for the
		// old mode from adding its markers.
		if (requestHandler != null) {
			requestHandler.cancel();
		}
		if (isCar) {
			if (aMap != null) {
				// Clearing removes the previous mode's markers before the new response adds its
				// own.
				aMap.clear();
			}
			Log.i("tag", "车主");
			downCarOwenerMessage();
		} else {
			if (aMap != null) {
				aMap.clear();
			}
			Log.i("tag", "货主");
			downGoodsOwenerMessage();
		}

	}
}
