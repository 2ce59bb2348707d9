/*
 * Collects a shipment form for goods, with name, quantity, price, shipper, phone, origin and
 * destination, and posts it to the truck-add service. initData pre-fills the shipper name, the
 * phone and a province-city origin from the application. The commit button checks for a login
 * token and then runs requestData, which validates the fields, builds the request body and
 * geocodes the full origin text. The geocoder callback hands the body to sendRequest, which adds
 * coordinates and posts it. On a success code it opens CarSourceActivity with the same extras as
 * the header's right button.
 */
package com.lanrorex.enong.home.huodi;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.lanrorex.enong.R;
import com.lanrorex.enong.activity.BaseActivity;
import com.lanrorex.enong.activity.LoginActivity;
import com.lanrorex.enong.app.BaseApplication;
import com.lanrorex.enong.picking.CarSourceActivity;
import com.lanrorex.enong.utils.GeocoderUtils;
import com.lanrorex.enong.utils.JsonUtil;
import com.lanrorex.enong.widget.BackHeaderView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

/**
 * @Description 货地 货物信息界面
 */
public class HuodiGoodInfoActivity extends BaseActivity {

	private BackHeaderView back_goods;
	private EditText goodPrice;
	private EditText GoodDetileAdd1;
	
	private EditText GoodDetileAdd2;

	private Button button;
	// 货物名称
	private EditText etName = null;
	// 货物数量
	private EditText etNum = null;
	// 发货人姓名
	private EditText etSendName = null;
	// 货物联系电话
	private EditText etPhone = null;
	// 发货地点
	private EditText etAddress = null;

	private LinearLayout huodi_money;
	
	// 目的地 
	private EditText etSAddress = null;
	/**
	 * Holds the pending POST started by sendRequest; it is set back to null on success, on failure
	 * and in destroyResouce.
	 */
	private HttpHandler<String> requestHandler = null;

	@Override
	public int setViewid() {
		return R.layout.activity_huodi_good_info_layout;
	}

	@Override
	public void initView() {
		back_goods = (BackHeaderView) getView(R.id.back_goods);
		back_goods.setRightDrawable(R.drawable.pic_look);
		// The right header icon opens the car-source list with isHuodi and flag both true, the
		// same intent the success path opens.
		back_goods.setRightClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(HuodiGoodInfoActivity.this, CarSourceActivity.class);
				intent.putExtra("isHuodi", true);
				intent.putExtra("flag", true);
				startActivity(intent);
			}
		});
		goodPrice = (EditText) getView(R.id.et_GoodPrice);
		GoodDetileAdd1 = (EditText) getView(R.id.et_GoodDetileAdd1);
		GoodDetileAdd2 = (EditText) getView(R.id.et_GoodDetileAdd2);
		
		button = (Button) getView(R.id.activity_huodi_car_commit_btn);
		etName = (EditText) getView(R.id.activity_huodi_good_validate_name);
		etNum = (EditText) getView(R.id.activity_huodi_good_validate_number);
		etSendName = (EditText) getView(R.id.activity_huodi_good_validate_shipper);
		etPhone = (EditText) getView(R.id.activity_huodi_good_validate_phoneNum);
		etAddress = (EditText) getView(R.id.activity_huodi_good_send_address);
		etSAddress = (EditText) getView(R.id.activity_good_address);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String token = BaseApplication.getApplication().getUserInfo().getToken();
				// Only a non-empty token lets the form reach requestData; requestData checks the
				// token again before it builds the request body.
				if (TextUtils.isEmpty(token)) {
					toast("您还未登录，请登录");
					startActivity(LoginActivity.class);
				} else {
					requestData();
				}

			}
		});
	}

	@Override
	public void initData() {
		etSendName.setText(BaseApplication.getApplication().getUserInfo().getUname());
		etPhone.setText(BaseApplication.getApplication().getUserInfo().getMobile());
		// The origin is filled in only when both province and city are non-empty, as
		// "province-city"; otherwise the field is left unfilled and a toast asks the user to
		// locate again.
		if (TextUtils.isEmpty(BaseApplication.getApplication().getProvice()) || TextUtils.isEmpty(BaseApplication.getApplication().getCity())) {
			toast("网络不佳，请检查网络重新定位");
		} else {
			etAddress.setText(BaseApplication.getApplication().getProvice() + "-" + BaseApplication.getApplication().getCity());
		}
	}

	@Override
	public void requestData() {
		// The nested checks stop at the first empty field, in the order name, quantity, shipper,
		// phone, origin detail, origin, destination detail and destination, and show one toast for
		// it; price is never checked and is sent as typed, even if empty.
		String pName, pNum, name, phone, address, saddress, detile_add,detile_reAdd;
		pName = etName.getText().toString();
		if (TextUtils.isEmpty(pName)) {
			toast("请输入货物名称");
		} else {
			pNum = etNum.getText().toString();
			if (TextUtils.isEmpty(pNum)) {
				toast("请输入货物数量");
			} else {
				name = etSendName.getText().toString();
				if (TextUtils.isEmpty(name)) {
					toast("请输入发货人姓名");
				} else {
					phone = etPhone.getText().toString();
					if (TextUtils.isEmpty(phone)) {
						toast("请输入您的联系电话");
					} else {
						detile_add = GoodDetileAdd1.getText().toString();
						if(TextUtils.isEmpty(detile_add)){
							toast("请输入详细的位置");
						}else {
							address = etAddress.getText().toString();
							if (TextUtils.isEmpty(address)) {
								toast("请输入我的当前位置");
							} else {
								detile_reAdd = GoodDetileAdd2.getText().toString();
								if(TextUtils.isEmpty(detile_reAdd)){
									toast("请输入详细的目的地地址");
								}else{
									saddress = etSAddress.getText().toString();
									if(TextUtils.isEmpty(saddress)){
										toast("请输入目的地地址");
									}else {
										// params is final so the geocoder callback can pass the
										// same body on to sendRequest.
										final RequestParams params = new RequestParams();
										String token = BaseApplication.getApplication().getUserInfo().getToken();
										if (TextUtils.isEmpty(token)) {
											startActivity(LoginActivity.class);
										} else {
											params.addBodyParameter("userid", BaseApplication.getApplication().getUserInfo().getUserid());
											params.addBodyParameter("token", BaseApplication.getApplication().getUserInfo().getToken());
											params.addBodyParameter("plant", pName);
											params.addBodyParameter("num", pNum);
											params.addBodyParameter("price", goodPrice.getText().toString());
											params.addBodyParameter("tel", phone);
											params.addBodyParameter("tname", name);
											// Region and detail are joined with no separator, so
											// "A-B" plus "Road 5" is sent as "A-BRoad 5", and that
											// same string is what gets geocoded.
											params.addBodyParameter("saddress", address+detile_add);
											params.addBodyParameter("raddress", saddress+detile_reAdd);
											GeocoderUtils utils = new GeocoderUtils(this);
											// Both callbacks lead to sendRequest, so the post goes
											// out whether geocoding succeeds or fails; only the
											// coordinates differ.
											utils.getLatlon(address+detile_add, new GeocoderUtils.OnGeoCodeSearchedListener() {
												@Override
												public void onGeoCodeSearched(GeocodeAddress result) {
													sendRequest(result.getLatLonPoint(), params);
												}
												@Override
												public void onGeoCodeFailed() {
													sendRequest(null, params);
												}
											});
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}
	private void sendRequest(LatLonPoint lat, RequestParams params) {
		// With no geocoded point, lat and lng fall back to the values stored in the application;
		// otherwise the point's latitude and longitude are sent as decimal strings.
		params.addBodyParameter("lat", String.valueOf(lat == null ? BaseApplication.getApplication().getLat(): lat.getLatitude()));
		params.addBodyParameter("lng", String.valueOf(lat == null ? BaseApplication.getApplication().getLng(): lat.getLongitude()));
		requestHandler = getRequstClient().doPOST("http://service.example/api/soil/utruckadd", params, new RequestCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
						showLoadingDialog();
					}
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						dismissLoadDialog();
						toast(getResources().getString(R.string.net_error));
						requestHandler = null;
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						dismissLoadDialog();
						try {
							// Navigation happens only when JsonUtil reports a success code; any
							// exception thrown while checking is printed and swallowed.
							if (JsonUtil.isCodeSuccess(arg0.result, HuodiGoodInfoActivity.this)) {
								// 跳转到车源列表
								Intent intent = new Intent(HuodiGoodInfoActivity.this, CarSourceActivity.class);
								intent.putExtra("isHuodi", true);
								intent.putExtra("flag", true);
								startActivity(intent);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Cleared after the result has been handled, so destroyResouce no longer
						// cancels a request that has already finished.
						requestHandler = null;
					}
				});
	}
	@Override
	public void destroyResouce() {
		// Cancels a POST that is still pending when the activity releases its resources.
		if (requestHandler != null) {
			requestHandler.cancel();
		}
		requestHandler = null;
	}

}
