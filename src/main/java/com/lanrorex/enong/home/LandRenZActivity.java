/*
 * Runs a land certification form that is titled and submitted as trusteeship when type is 5,
 * otherwise as exchange. On start, requestLand fetches the land-type list, fills the type line and
 * builds the PublishPop dropdown that tapping the line opens. The header's right button calls
 * requestData, which validates the fields, adds the two images and geocodes the typed address, and
 * only then does sendReuqest post the form. The fields pop, type and requestHanlder are shared
 * between these steps, and a submission needs pop to have been built by a successful list fetch.
 */
package com.lanrorex.enong.home;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.jalberel.enong.bean.BeanType;
import com.lanrorex.enong.R;
import com.lanrorex.enong.activity.BaseActivity;
import com.lanrorex.enong.app.BaseApplication;
import com.lanrorex.enong.dialog.PublishPop;
import com.lanrorex.enong.utils.GeocoderUtils;
import com.lanrorex.enong.utils.JsonUtil;
import com.lanrorex.enong.widget.BackHeaderView;
import com.lanrorex.enong.widget.CustomLineView;
import com.lanrorex.enong.widget.HorizontalListView;
import com.lanrorex.enong.widget.UpImageView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;

/**
 * Land certification form (trusteeship when type is 5, otherwise exchange).
 */
public class LandRenZActivity extends BaseActivity {
	private BackHeaderView headView = null;
	private UpImageView uv = null;
	private HorizontalListView listView = null;
	
	private EditText etName = null;
	private EditText etPhone = null;
	private EditText etArea = null;
	private EditText etLocation = null;
	private CustomLineView lineView = null;
	/**
	 * Holds whichever POST is in flight, from requestLand or sendReuqest; each callback sets it
	 * back to null when the request ends.
	 */
	private HttpHandler<String> requestHanlder =null;
	private PublishPop pop = null;
	/**
	 * Defaults to 5 (trusteeship); any other value from the "type" extra selects exchange, both in
	 * the title and in the endpoint used by sendReuqest.
	 */
	private int type = 5;
	@Override
	public int setViewid() {
		return R.layout.activity_land_renzheng;
	}

	@Override
	public void initView() {
		type = getIntent().getIntExtra("type", 5);
		headView = (BackHeaderView) getView(R.id.head_id);
		headView.setRightText("提交");
		headView.setMiddleText(type == 5 ? "土地托管认证" : "土地流转认证");
		etName = (EditText) getView(R.id.et_name);
		etPhone = (EditText) getView(R.id.et_phone);
		etArea = (EditText) getView(R.id.et_area);
		etLocation = (EditText) getView(R.id.et_address);
		lineView = (CustomLineView) getView(R.id.land_type);
		// The second child of ll_slider is the anchor the land-type dropdown opens below.
		final LinearLayout v = (LinearLayout) getView(R.id.ll_slider);
		
		lineView.setOnClickOpenListener(new CustomLineView.OnClickOpenListener() {

			@Override
			public void onClickOpen(boolean isOpen) {
				// pop stays null until requestLand returns at least one type, so taps before then
				// open nothing.
				if (pop != null) {
					pop.getPopupWindow().showAsDropDown(v.getChildAt(1));
				}
			}
		});
		
		headView.setRightClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				requestData();
			}
		});
		
		listView = (HorizontalListView) getView(R.id.hlv_land_renzheng);
		uv = new UpImageView(this, listView);
	}

	@Override
	public void initData() {
		requestLand();
		// Caps the picker at two images, matching the two field names cardpic1 and cardpic2 used
		// in requestData.
		uv.setMax(2);
	}

	@Override
	public void requestData() {
		// Fields are checked in form order, and the first empty one stops the submission with a
		// toast; only emptiness is checked, not format.
		String name = etName.getText().toString();
		if (TextUtils.isEmpty(name)) {
			toast("请输入您的姓名");
			return;
		}
		String phone = etPhone.getText().toString();
		if (TextUtils.isEmpty(phone)) {
			toast("请输入您的手机号");
			return;
		}
		String land = lineView.getText();
		if (TextUtils.isEmpty(land)) {
			toast("请选择土地类型");
			return;
		}
		
		String area = etArea.getText().toString();
		if (TextUtils.isEmpty(area)) {
			toast("请输入亩数");
			return;
		}
		
		final String location = etLocation.getText().toString();
		if (TextUtils.isEmpty(location)) {
			toast("请输入您的位置");
			return;
		}
		
		
		final RequestParams params = new RequestParams();
		params.addBodyParameter("userid", BaseApplication.getApplication().getUserInfo().getUserid());
		params.addBodyParameter("token", BaseApplication.getApplication().getUserInfo().getToken());
		// The type id comes from the dropdown selection, so this step relies on pop having been
		// created by requestLand.
		params.addBodyParameter("typeid", String.valueOf(pop.getId()));
		params.addBodyParameter("utel"	, phone);
		params.addBodyParameter("uname", name);
		params.addBodyParameter("area", area);
		params.addBodyParameter("address", location);
	
		// Images are attached before geocoding, so params is complete except for coordinates when
		// a callback below sends it.
		uv.UpLoadImage(params, "cardpic1", "cardpic2");
		final GeocoderUtils utils = new GeocoderUtils(this);
		// The POST is sent only from these callbacks, so submission waits until geocoding either
		// succeeds or fails; both paths add lat and lng to the same params object.
		utils.getLatlon(location, new GeocoderUtils.OnGeoCodeSearchedListener() {
			
			@Override
			public void onGeoCodeSearched(GeocodeAddress result) {
				Log.i("info", result.getLatLonPoint().toString());
				sendReuqest(result.getLatLonPoint(), params);
			}

			@Override
			public void onGeoCodeFailed() {
				sendReuqest(null, params);
			}
		});
			
	}
	
	private void sendReuqest(LatLonPoint lat, RequestParams params) {
		// Fall back to the app's current location when geocoding failed
		if (lat == null) {
			params.addBodyParameter("lat", String.valueOf(BaseApplication.getApplication().getLat()));
			params.addBodyParameter("lng", String.valueOf(BaseApplication.getApplication().getLng()));
		}else {
			params.addBodyParameter("lat", String.valueOf(lat.getLatitude()));
			params.addBodyParameter("lng", String.valueOf(lat.getLongitude()));
		}
		// A type of 5 posts to the trusteeship endpoint; any other type posts to the exchange
		// endpoint.
		requestHanlder = getRequstClient().doPOST(
				type == 5 ? "https://backend.example/api/soil/settrusteeshippapers"
						: "https://backend.example/api/soil/setexchagepapers", params, new RequestCallBack<String>() {

					public void onStart() {
						super.onStart();
						showLoadingDialog();
					};

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						dismissLoadDialog();
						try {
							// The activity closes only when the response code reports success;
							// otherwise it stays open with the entered data so the user can submit
							// again.
							boolean flag = JsonUtil.isCodeSuccess(response.result, LandRenZActivity.this);
							if (flag) {
								finish();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						requestHanlder = null;
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						requestHanlder = null;
						dismissLoadDialog();
						toast(getResources().getString(R.string.net_error));
					}
				});
	}
	
	@Override
	public void destroyResouce() {
		// Drops the dropdown reference when the activity's resources are released.
		pop = null;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards picker results so UpImageView can record the chosen images for the later
		// upload.
		uv.onResult(requestCode, resultCode, data);
	}
	
	private void requestLand() {
		RequestParams params = new RequestParams();
		// The actkey "fields" asks getclass for the list of land types.
		params.addBodyParameter("actkey", "fields");
		requestHanlder = getRequstClient().doPOST(
				"https://backend.example/api/common/getclass", params, new RequestCallBack<String>() {

					public void onStart() {
						super.onStart();
						showLoadingDialog();
					};

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						dismissLoadDialog();
						try {
							ArrayList<BeanType> datas = JsonUtil.getJsonNoSourceList(response.result, BeanType.class);
							if (datas == null || datas.isEmpty()) {
								return;
							}
							// The first returned type becomes the default text, which also lets
							// the land check in requestData pass without opening the dropdown.
							lineView.setText(datas.get(0).getTitle());
							pop = new PublishPop();
							pop.initPop(LandRenZActivity.this);
							pop.setDatas(datas, LandRenZActivity.this);
							pop.setWidth(lineView.getWidth());
							// The dropdown matches the line's width and takes 30% of the screen
							// height, for example 1920 px × 0.3 = 576 px.
							pop.setHeight((int) (LandRenZActivity.this.getResources().getDisplayMetrics().heightPixels *0.3));
							pop.setTextView(lineView.getView());
							pop.getPopupWindow().setOnDismissListener(new PopupWindow.OnDismissListener() {
								
								@Override
								public void onDismiss() {
									// Puts the line view back into its closed state whenever the
									// popup is dismissed, including by tapping outside it.
									lineView.setColse();
								}
							});
						} catch (Exception e) {
							e.printStackTrace();
						}
						requestHanlder = null;
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dismissLoadDialog();
						toast(getResources().getString(R.string.net_error));
						requestHanlder = null;
					}
				});
	}

}
