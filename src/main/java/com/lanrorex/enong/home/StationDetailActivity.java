/*
 * Shows a soil-testing station's details and lets a logged-in user submit a soil-test request to
 * it. initData pre-fills name and phone from the stored user and the region from the app's saved
 * province and city. It then reads the BeanStation from the intent, and setData fills the labels
 * and keeps the station id in serverid. The submit button checks the four fields and the login
 * token, then asks for confirmation through showDialog. Confirming runs subMess, which checks
 * again, geocodes the combined address and posts the request, with coordinates or without them if
 * geocoding fails.
 */
package com.lanrorex.enong.home;

import android.app.Dialog;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.jalberel.enong.bean.BeanStation;
import com.lanrorex.enong.R;
import com.lanrorex.enong.activity.BaseActivity;
import com.lanrorex.enong.activity.LoginActivity;
import com.lanrorex.enong.app.BaseApplication;
import com.lanrorex.enong.utils.CallUtils;
import com.lanrorex.enong.utils.GeocoderUtils;
import com.lanrorex.enong.utils.JsonUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

public class StationDetailActivity extends BaseActivity {
	private TextView stationName;
	private TextView contactName;
	private TextView phoneNum;
	private TextView address;
	private Button callBtn;
	private EditText ceTuName;
	private EditText ceTuTel;
	private EditText ceTuAdd;
	private EditText ceTuDelAdd;
	private Button btn_sub;

	private BeanStation data;

	/**
	 * Holds only the latest submission request. It is cancelled and replaced before each new post.
	 */
	private HttpHandler<String> handler = null;

	/**
	 * Set in setData. It stays null when the intent carries no station, and is still sent as
	 * "serverid".
	 */
	private String serverid;
	/**
	 * Built lazily on the first showDialog call and reused afterwards.
	 */
	private Dialog dialog;

	@Override
	public int setViewid() {
		return R.layout.activity_messurestation;
	}

	@Override
	public void initView() {
		ceTuName = (EditText) getView(R.id.et_CeTuName);
		ceTuTel = (EditText) getView(R.id.et_CeTuTel);
		ceTuAdd = (EditText) getView(R.id.et_CeTuAdd);
		ceTuDelAdd = (EditText) getView(R.id.et_CeTuDelAdd);
		btn_sub = (Button) getView(R.id.btn_sub);
		
		stationName = (TextView) getView(R.id.station_name);
		contactName = (TextView) getView(R.id.contact_name);
		phoneNum = (TextView) getView(R.id.phone_num);
		address = (TextView) getView(R.id.address);
		callBtn = (Button) getView(R.id.btn_call);
		btn_sub.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Fields are checked in form order, and the first empty one stops with a toast
				// naming it. subMess repeats the same order.
				String name = ceTuName.getText().toString();
				if (TextUtils.isEmpty(name)) {
					toast("请输入测土人姓名");
					return;
				}
				String tel = ceTuTel.getText().toString();
				if (TextUtils.isEmpty(tel)) {
					toast("请输入测土人联系电话");
					return;
				}
				String add = ceTuAdd.getText().toString();
				if (TextUtils.isEmpty(add)) {
					toast("请输入测土人地址");
					return;
				}

				String delAdd = ceTuDelAdd.getText().toString();
				if (TextUtils.isEmpty(delAdd)) {
					toast("请输入测土人详细地址");
					return;
				}

				// An empty token means no user is logged in, so the login screen opens instead of
				// the confirmation.
				if (TextUtils.isEmpty(BaseApplication.getApplication()
						.getUserInfo().getToken())) {
					toast("您还没登录，请登录");
					startActivity(LoginActivity.class);
					return;
				}
				
				showDialog();
			}
		});
		callBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// data is null when the intent had no station, so the call button does nothing.
				if (data != null) {
					CallUtils.call(StationDetailActivity.this, data.getCtel());
				}
			}
		});
	}

	@Override
	public void initData() {
		ceTuName.setText(BaseApplication.getApplication().getUserInfo()
				.getUname());
		ceTuTel.setText(BaseApplication.getApplication().getUserInfo()
				.getMobile());
		// Needs both province and city. Example: province P and city C give "P-C". Otherwise the
		// field is left for the user and a toast suggests re-locating.
		if (!TextUtils.isEmpty(BaseApplication.getApplication().getProvice())
				&& !TextUtils.isEmpty(BaseApplication.getApplication()
						.getCity())) {
			ceTuAdd.setText(BaseApplication.getApplication().getProvice() + "-"
					+ BaseApplication.getApplication().getCity());
		}else{
			toast("网络错误，请检查网络重新定位");
		}

		// Read after the pre-fill. setData touches the labels only when a station is present.
		data = (BeanStation) getIntent().getSerializableExtra("data");
		setData();
	}

	private void setData() {
		if (data != null) {
			stationName.setText(data.getTitle());
			contactName.setText("联  系   人：" + data.getCname());
			phoneNum.setText("联系电话：" + data.getCtel());
			address.setText("地        址：" + data.getAddress());
			serverid = data.getId();
		}
	}

	@Override
	public void requestData() {
	}

	@Override
	public void destroyResouce() {
	}

	/**
	 * Reads the fields afresh at confirmation time and repeats every check before any network work
	 * starts.
	 */
	public void subMess() {
		// Shared by both geocoding callbacks, each of which fills it before posting.
		final RequestParams params = new RequestParams();
		final String name = ceTuName.getText().toString();
		if (TextUtils.isEmpty(name)) {
			toast("请输入测土人姓名");
			return;
		}
		final String tel = ceTuTel.getText().toString();
		if (TextUtils.isEmpty(tel)) {
			toast("请输入测土人联系电话");
			return;
		}
		final String add = ceTuAdd.getText().toString();
		if (TextUtils.isEmpty(add)) {
			toast("请输入测土人地址");
			return;
		}

		final String delAdd = ceTuDelAdd.getText().toString();
		if (TextUtils.isEmpty(delAdd)) {
			toast("请输入测土人详细地址");
			return;
		}
		if (TextUtils.isEmpty(BaseApplication.getApplication().getUserInfo()
				.getToken())) {
			toast("您还没登录，请登录");
			startActivity(LoginActivity.class);
			return;
		}
		GeocoderUtils utils = new GeocoderUtils(this);
		// The two address parts are joined with no separator, and the same string is later sent as
		// "address". Example: "P-C" plus "Road 5" gives "P-CRoad 5".
		utils.getLatlon(add + delAdd, new GeocoderUtils.OnGeoCodeSearchedListener() {

			@Override
			public void onGeoCodeSearched(GeocodeAddress address) {
				LatLonPoint point = address.getLatLonPoint();
				// Fall back to the current location when the address cannot be resolved
				params.addBodyParameter("lat",
						(String.valueOf(point == null ?  BaseApplication.getApplication().getLat(): point.getLatitude())));
				params.addBodyParameter("lng",
						String.valueOf(point == null ?  BaseApplication.getApplication().getLng() :point.getLongitude()));
				params.addBodyParameter("userid", BaseApplication
						.getApplication().getUserInfo().getUserid());
				params.addBodyParameter("token", BaseApplication
						.getApplication().getUserInfo().getToken());
				params.addBodyParameter("utel", tel);
				params.addBodyParameter("uname", name);

				params.addBodyParameter("address", add + delAdd);

				params.addBodyParameter("serverid", serverid);

				// Cancels any earlier post so only one submission is in flight.
				if (handler != null) {
					handler.cancel();
					handler = null;
				}
				handler = getRequstClient().doPOST("https://agri-service.example/api/soil/resultadd",
						params, new RequestCallBack<String>() {

							@Override
							public void onStart() {
								super.onStart();
								showLoadingDialog();
							}

							@Override
							public void onSuccess(ResponseInfo<String> response) {
								dismissLoadDialog();
								try {
									boolean jsonCodeSuccess = JsonUtil
											.isCodeSuccess(response.result,
													StationDetailActivity.this);
									// The activity closes only when the response code counts as
									// success. Otherwise it stays open with the form intact.
									if (jsonCodeSuccess) {
										// Uses the application context, so the long message can
										// outlast the activity that finish() closes next.
										Toast.makeText(getApplicationContext(), "提交成功，"+"请到测土结果界面查询测土结果", Toast.LENGTH_LONG).show();
										finish();
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onFailure(HttpException exception,
									String message) {
								dismissLoadDialog();
								toast("网络不佳，请检查网络");
							}
						});
			}

			@Override
			public void onGeoCodeFailed() {
				// Geocoding failed, so the same request is sent without the "lat" and "lng"
				// parameters.
				params.addBodyParameter("userid", BaseApplication
						.getApplication().getUserInfo().getUserid());
				params.addBodyParameter("token", BaseApplication
						.getApplication().getUserInfo().getToken());
				params.addBodyParameter("utel", tel);
				params.addBodyParameter("uname", name);

				params.addBodyParameter("address", add + delAdd);

				params.addBodyParameter("serverid", serverid);

				if (handler != null) {
					handler.cancel();
					handler = null;
				}
				handler = getRequstClient().doPOST("https://agri-service.example/api/soil/resultadd",
						params, new RequestCallBack<String>() {

							@Override
							public void onStart() {
								super.onStart();
								showLoadingDialog();
							}

							@Override
							public void onSuccess(ResponseInfo<String> response) {
								dismissLoadDialog();
								try {
									boolean jsonCodeSuccess = JsonUtil
											.isCodeSuccess(response.result,
													StationDetailActivity.this);
									if (jsonCodeSuccess) {
										// This branch shows the message through the activity's
										// toast helper instead.
										toast("提交成功，"+"请到测土结果界面查询测土结果");
										finish();
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onFailure(HttpException exception,
									String message) {
								dismissLoadDialog();
								toast("网络不佳，请检查网络");
							}
						});
			}
		});

	}
	
	private void showDialog(){
		// Built only once. Later calls skip straight to show().
		if (dialog==null) {
			DisplayMetrics dm = getResources().getDisplayMetrics();
			int widthPixels = dm.widthPixels;
			dialog = new Dialog(this, R.style.dialog);
        	View dialogView = LayoutInflater.from(this).inflate(R.layout.map_alert_dialog_layout, null);
        	TextView tv_dialog = (TextView) dialogView.findViewById(R.id.tv_dialog);
            tv_dialog.setText("是否确定提交？");
        	Button cancelBtn = (Button) dialogView.findViewById(R.id.map_alert_dialog_cancel_btn);
        	cancelBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
        	Button sureBtn = (Button) dialogView.findViewById(R.id.map_alert_dialog_sure_btn);
        	sureBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					// Dismissed first, so the confirmation closes even if subMess stops at a
					// validation check.
					subMess();
				}
			});
        	dialog.setContentView(dialogView);
        	WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        	// Seventy percent of the screen width. Example: a 1080-pixel-wide screen gives a
        	// 756-pixel dialog.
        	params.width = (int) (widthPixels * 0.7);
        	dialog.getWindow().setAttributes(params);
		}
		dialog.show();
	}
}
