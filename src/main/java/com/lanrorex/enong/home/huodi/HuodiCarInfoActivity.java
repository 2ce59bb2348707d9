/*
 * Lets a logged-in user publish a machinery listing with owner name, phone, service date, region,
 * detailed address and a machinery type picked from a list loaded from the server. initData fills
 * in name and phone from the stored user info and the region from the app's located province and
 * city. It also starts downType, which fetches the types and only then creates the PublishPop that
 * the type row opens. Submitting checks each field in turn, geocodes the combined address, posts
 * it with coordinates, and on success opens GoodSourceActivity. Both requests share
 * requestHandler, so a pending one can be cancelled by the next type load or on destroy.
 */
package com.lanrorex.enong.home.huodi;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.jalberel.enong.bean.BeanType;
import com.lanrorex.enong.R;
import com.lanrorex.enong.activity.BaseActivity;
import com.lanrorex.enong.activity.LoginActivity;
import com.lanrorex.enong.app.BaseApplication;
import com.lanrorex.enong.dialog.PublishPop;
import com.lanrorex.enong.picking.GoodSourceActivity;
import com.lanrorex.enong.utils.GeocoderUtils;
import com.lanrorex.enong.utils.JsonUtil;
import com.lanrorex.enong.widget.BackHeaderView;
import com.lanrorex.enong.widget.CustomLineView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import mirko.android.datetimepicker.date.DatePickerDialog;

public class HuodiCarInfoActivity extends BaseActivity implements View.OnClickListener {

	private CustomLineView clv_HuoDiNjType;
	private EditText Car_DetileAdd;
	private TextView time, HuoDiTime;
	private EditText etName, etPhone, etLocation, etradius, ettime;
	private DatePickerDialog datePickerDialog;
	private PublishPop pop = null;
	private Button button;
	private BackHeaderView back_car;
	
	/**
	 * Holds the request in flight from either downType or sendRequest. downType cancels whatever
	 * is held before it starts, and destroyResouce cancels it when the activity is destroyed.
	 */
	private HttpHandler<String> requestHandler = null;

	@Override
	public int setViewid() {
		return R.layout.activity_huodi_car_info_layout;
	}

	@Override
	public void initView() {
		back_car = (BackHeaderView) getView(R.id.back_car);
		back_car.setRightDrawable(R.drawable.pic_look);
		// The header's right icon opens the goods-source list in the same mode that a successful
		// submit uses (isHuodi true, flag false).
		back_car.setRightClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HuodiCarInfoActivity.this, GoodSourceActivity.class);
				intent.putExtra("isHuodi", true);
				intent.putExtra("flag", false);
				startActivity(intent);
			}
		});
		
		Car_DetileAdd = (EditText) getView(R.id.Car_DetileAdd);
		clv_HuoDiNjType = (CustomLineView) getView(R.id.clv_HuoDiNjType);
		clv_HuoDiNjType.setText("请选择");
		clv_HuoDiNjType.setOnClickOpenListener(new CustomLineView.OnClickOpenListener() {
			@Override
			public void onClickOpen(boolean isOpen) {
				// pop stays null until the type list has loaded with at least one item, so before
				// that, tapping the row shows no dropdown.
				if(pop!=null){
					// The dropdown takes the row's current width and is anchored under the row;
					// closing it resets the row's open state through setColse.
					pop.setWidth(clv_HuoDiNjType.getWidth());
					pop.getPopupWindow().showAsDropDown(clv_HuoDiNjType);
					pop.getPopupWindow().setOnDismissListener(new PopupWindow.OnDismissListener() {
						@Override
						public void onDismiss() {
							clv_HuoDiNjType.setColse();
						}
					});
				}
			}
		});

		HuoDiTime = (TextView) getView(R.id.tv_HuoDiTime);
		HuoDiTime.setOnClickListener(this);
		// Both date views route to onClick, which opens the same picker for either id; the same
		// view id is looked up again below as ettime.
		time = (TextView) getView(R.id.activity_huodi_car_validate_time);
		time.setOnClickListener(this);

		etName = (EditText) getView(R.id.activity_huodi_car_validate_name);
		etPhone = (EditText) getView(R.id.activity_huodi_car_validate_phone);
		ettime = (EditText) getView(R.id.activity_huodi_car_validate_time);
		etLocation = (EditText) getView(R.id.activity_huodi_car_validate_position);
		etradius = (EditText) getView(R.id.activity_huodi_car_validate_radius);
		button = (Button) getView(R.id.activity_huodi_car_commit_btn);
		button.setOnClickListener(this);
	}

	@Override
	public void initData() {
		downType();
		etName.setText(BaseApplication.getApplication().getUserInfo().getUname());
		etPhone.setText(BaseApplication.getApplication().getUserInfo().getMobile());
		// The region is filled in only when both province and city are known. Otherwise the user
		// is asked to relocate and must type it, because requestData rejects an empty location.
		if (TextUtils.isEmpty(BaseApplication.getApplication().getProvice())
				|| TextUtils.isEmpty(BaseApplication.getApplication().getCity())) {
			toast("网络不佳，请检查网络重新定位");
		} else {
			etLocation.setText(BaseApplication.getApplication().getProvice() + "-"
					+ BaseApplication.getApplication().getCity());
		}

	}

	/**
	 * Checks the fields in a fixed order (name, phone, date, location, detailed address, type) and
	 * stops at the first empty one with a toast, so each tap shows at most one message.
	 */
	@Override
	public void requestData() {
		String name = etName.getText().toString();
		if (TextUtils.isEmpty(name)) {
			toast("请填写车主姓名");
			return;
		}
		String phone = etPhone.getText().toString();
		if (TextUtils.isEmpty(phone)) {
			toast("请填写联系电话");
			return;
		}
		// The date is read from HuoDiTime, which in this class is set only by the date picker.
		String time = HuoDiTime.getText().toString();
		if (TextUtils.isEmpty(time)) {
			toast("请选择服务时间");
			return;
		}
		String location = etLocation.getText().toString();
		if(TextUtils.isEmpty(location)){
			toast("请输入车主位置");
			return;
		}
		String detile_location=Car_DetileAdd.getText().toString();
		if(TextUtils.isEmpty(detile_location)){
			toast("请输入详细地址");
			return;
		}
		// no type is chosen until the list has loaded and one of its items is picked
		String typeId = pop == null || pop.getSelect() == null ? "" : pop.getmId()+"";
		if(TextUtils.isEmpty(typeId)){
			toast("请选择农机类型");
			return;
		}
		RequestParams params = new RequestParams();
		// The token is checked again here even though onClick already requires it; if it is empty,
		// login opens and nothing is sent.
		if(TextUtils.isEmpty(BaseApplication.getApplication().getUserInfo().getToken())){
			startActivity(LoginActivity.class);
		}else{
			params.addBodyParameter("userid", BaseApplication.getApplication().getUserInfo().getUserid());
			params.addBodyParameter("token", BaseApplication.getApplication().getUserInfo().getToken());
			params.addBodyParameter("tel", phone);
			params.addBodyParameter("tname", name);
			// Region and detail are joined with no separator: region "A-B" plus detail "C" gives
			// "A-BC". The same joined string is then geocoded.
			params.addBodyParameter("saddress", location+detile_location);
			params.addBodyParameter("typeid", typeId);
			params.addBodyParameter("utime", time);
			GeocoderUtils gd=new GeocoderUtils(this);
			// Latitude and longitude are added only once geocoding answers, so the POST waits for
			// one of the two callbacks; both paths end in sendRequest.
			gd.getLatlon(location+detile_location, new GeocoderUtils.OnGeoCodeSearchedListener() {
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
	
	/**
	 * lat is the geocoded point, or null when geocoding failed. Null falls back to the app's
	 * stored coordinates for both values, so every request carries a lat/lng pair.
	 */
	private void sendRequest(LatLonPoint lat,RequestParams params){
		params.addBodyParameter("lat",String.valueOf( lat==null?BaseApplication.getApplication().getLat():lat.getLatitude()));
		params.addBodyParameter("lng", String.valueOf(lat==null?BaseApplication.getApplication().getLng():lat.getLongitude()));
		// The returned handler replaces requestHandler so that destroyResouce or a later downType
		// can cancel this post.
		requestHandler = 	getRequstClient().doPOST("http://api.example/api/soil/itruckadd", params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
				showLoadingDialog();
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dismissLoadDialog();
				try {
					// JsonUtil.isCodeSuccess judges success from the response body, and only then
					// is the goods-source list opened. Any exception while handling the response
					// is printed and otherwise ignored.
					boolean flag=JsonUtil.isCodeSuccess(responseInfo.result, HuodiCarInfoActivity.this);
					if(flag){
						Intent intent = new Intent(HuodiCarInfoActivity.this, GoodSourceActivity.class);
						intent.putExtra("isHuodi", true);
						intent.putExtra("flag", false);
						startActivity(intent);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Cleared after a response arrives, so destroyResouce has nothing left to cancel.
				requestHandler = null;
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				dismissLoadDialog();
				toast(getResources().getString(R.string.net_error));
			}
		});	
	}

	@Override
	public void destroyResouce() {
		if (requestHandler != null) {
			requestHandler.cancel();
		}
		requestHandler = null;
	}

	/**
	 * The picker is created once, opening on today's date from a China-locale Calendar, and reused
	 * after that. Each selection overwrites HuoDiTime.
	 */
	private void showDatePickerDialog() {
		if (datePickerDialog == null) {
			Calendar mCalendar = Calendar.getInstance(Locale.CHINA);
			datePickerDialog = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth) {
					// monthOfYear is zero-based as in Calendar, so adding 1 turns day 5 of month
					// index 2 into "year-3-5", with no zero padding.
					HuoDiTime.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
				}
			}, mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH));
		}
		datePickerDialog.show(getFragmentManager(), null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_huodi_car_validate_time:
			showDatePickerDialog();
			break;
		case R.id.tv_HuoDiTime:
			showDatePickerDialog();
			break;
		case R.id.activity_huodi_car_commit_btn:
			// Users who are not logged in get a toast and the login screen instead of field
			// checks.
			if(TextUtils.isEmpty(BaseApplication.getApplication().getUserInfo().getToken())){
				toast("您还未登录，请先登录");
				startActivity(LoginActivity.class);
			}else{
				requestData();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Loads the machinery types for actkey "countrycar". Because the handler field is shared, any
	 * request still pending is cancelled first.
	 */
	public void downType() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("actkey", "countrycar");
		if (requestHandler != null) {
			requestHandler.cancel();
			requestHandler = null;
		}
		requestHandler =getRequstClient().doPOST("http://api.example/api/common/getclass", params, new RequestCallBack<String>() {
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
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dismissLoadDialog();
				try {
					ArrayList<BeanType> types = JsonUtil.getJsonNoSourceList(responseInfo.result, BeanType.class);
					// A null or empty list leaves pop null, which requestData then reports as no
					// type chosen. A parse exception is printed and has the same effect.
					if (types != null && types.size() != 0) {
						pop = new PublishPop();
						pop.initPop(HuodiCarInfoActivity.this);
						pop.setDatas(types, HuodiCarInfoActivity.this);
						// The pop is bound to the row's text view, and requestData later reads the
						// choice back through getSelect and getmId.
						pop.setTextView(clv_HuoDiNjType.getView());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	

}
