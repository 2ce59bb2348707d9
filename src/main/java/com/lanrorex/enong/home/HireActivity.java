/*
 * Collects a publish form for one of six listing kinds, chosen by the "type" intent extra. It
 * loads that kind's category list and posts the form to a kind-specific endpoint. initData reads
 * the type, and selectswitch sets the labels and both URLs. requestData then fetches categories
 * into a PublishPop bound to the first selector; closing that popup stores the chosen category's
 * sub-list, which the second selector's PublishPop2 shows. On submit, subRequest validates the
 * fields and geocodes the typed address, then sendData posts with coordinates and closes the
 * screen when the server reports success.
 */
package com.lanrorex.enong.home;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.jalberel.enong.bean.BeanNongjiLeiXing;
import com.jalberel.enong.bean.BeanType;
import com.lanrorex.enong.R;
import com.lanrorex.enong.activity.BaseActivity;
import com.lanrorex.enong.activity.LoginActivity;
import com.lanrorex.enong.app.BaseApplication;
import com.lanrorex.enong.dialog.PublishPop;
import com.lanrorex.enong.dialog.PublishPop2;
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

public class HireActivity extends BaseActivity implements View.OnClickListener {

	private EditText et_name, et_phone, detile_location;
	private LinearLayout lin_money, lin_nongjiType;
	/**
	 * Listing kind from the intent extra, defaulting to 3 when absent; it decides labels, URLs and
	 * row visibility in selectswitch and the popup mode in setPopMutiSelect.
	 */
	private int type = 3;
	private DatePickerDialog datePickerDialog;
	private TextView ptime, tv_explain;
	/**
	 * type_url is fetched for categories and sub_url receives the form; only selectswitch sets
	 * them, so requestData must run after it. typeId is set when the second selector closes.
	 */
	private String type_url = null, sub_url = null, typeId;
	/**
	 * Holds whichever request is current, the category fetch or the form post, so subRequest can
	 * cancel a fetch that is still running before posting.
	 */
	private HttpHandler<String> typeHandler = null;
	private PublishPop pop = null;
	private BackHeaderView headView;
	private ArrayList<BeanType> types;
	private PublishPop2 pop2;
	/**
	 * Sub-categories of the chosen first-level category; it starts empty, so opening the second
	 * selector before picking a category shows no entries.
	 */
	private ArrayList<BeanNongjiLeiXing> leiXings = new ArrayList<BeanNongjiLeiXing>();
	private CustomLineView cv, cv2;
	private EditText etMoney, etLocation, etPhone, etName;

	private TextView tvType1, tvType2, unity;
	/**
	 * Index into types of the chosen first-level category, read from the popup when it closes.
	 */
	private int id = 100;
	@Override
	public int setViewid() {
		return R.layout.activity_home_publish1;
	}

	@Override
	public void initView() {
		et_name = (EditText) getView(R.id.et_name);
		et_phone = (EditText) getView(R.id.et_phone);
		tv_explain = (TextView) getView(R.id.tv_explain);
		lin_nongjiType = (LinearLayout) getView(R.id.lin_Type);
		detile_location = (EditText) getView(R.id.et_detiles_location);
		ptime = (TextView) getView(R.id.tv_ptime2);
		ptime.setOnClickListener(this);
		lin_money = (LinearLayout) getView(R.id.lin_money);
		cv = (CustomLineView) getView(R.id.clv_type);
		cv2 = (CustomLineView) getView(R.id.clv_type2);
		tvType1 = (TextView) getView(R.id.tv_input_type1);
		tvType2 = (TextView) getView(R.id.tv_input_type2);
		unity = (TextView) getView(R.id.tv_unity);
		headView = (BackHeaderView) getView(R.id.head_id);
		
		cv.setText("请选择");
		cv2.setText("请选择");
		// The first selector only opens once requestData has built pop; before that, a tap does
		// nothing.
		cv.setOnClickOpenListener(new CustomLineView.OnClickOpenListener() {
			
			@Override
			public void onClickOpen(boolean isOpen) {
				if (pop != null) {
					pop.setWidth(cv.getWidth());
					pop.getPopupWindow().showAsDropDown(cv);
					pop.getPopupWindow().setOnDismissListener(new PopupWindow.OnDismissListener() {
						
						@Override
						public void onDismiss() {
							// The popup's pid indexes types, so the sub-list comes from that
							// entry; for example, pid 2 gives types.get(2).getClist().
							id = pop.getPid();
							leiXings = types.get(id).getClist();
							cv.setColse();
						}
					});
				}
			}
		});
		
		cv2.setOnClickOpenListener(new CustomLineView.OnClickOpenListener() {
			
			@Override
			public void onClickOpen(boolean isOpen) {
				// A fresh PublishPop2 is built on each open so it shows the current leiXings;
				// subRequest then reads whichever instance was opened last.
				pop2 = new PublishPop2();
				pop2.initPop(HireActivity.this);
				pop2.setDatas(leiXings, HireActivity.this);
				pop2.setTextView(cv2.getView());
				pop2.setWidth(cv2.getWidth());
				pop2.getPopupWindow().showAsDropDown(cv2);
				pop2.getPopupWindow().setOnDismissListener(new PopupWindow.OnDismissListener() {
					
					@Override
					public void onDismiss() {
						typeId = String.valueOf(pop2.getmId());
						cv2.setColse();
					}
				});
			}
		});
		
		etMoney = (EditText) getView(R.id.et_money);
		etLocation = (EditText) getView(R.id.et_location);
		// etPhone and etName look up the same views as et_phone and et_name, so subRequest reads
		// the values selectswitch prefilled, as edited by the user.
		etPhone = (EditText) getView(R.id.et_phone);
		etName = (EditText) getView(R.id.et_name);
		
		getView(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				subRequest();
			}
		});
	}

	@Override
	public void initData() {
		// Order matters: selectswitch must set type_url before requestData uses it.
		type = getIntent().getIntExtra("type", 3);
		selectswitch();
		requestData();
	}

	@Override
	public void requestData() {
		Log.i("tag", type_url);
		// Fetches the category list under a loading dialog. On success it parses the list into
		// types and builds the first selector's popup; a parse error is only printed and leaves
		// pop null, so submit then stops at the category prompt.
		typeHandler = getRequstClient().doGET(type_url,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
						showLoadingDialog();
					}

					@Override
					public void onSuccess(ResponseInfo<String> information) {
						dismissLoadDialog();
						Log.i("tag", information.result);
						try {
							types = JsonUtil.getJsonNoSourceList(
									information.result, BeanType.class);

							Log.i("tag", String.valueOf(types.size()));
							
							pop = new PublishPop();
							pop.initPop(HireActivity.this);
							pop.setDatas(types, HireActivity.this);
							pop.setTextView(cv.getView());
							setPopMutiSelect();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException exception, String msg) {
						dismissLoadDialog();
						// Clearing the handler on failure leaves subRequest nothing to cancel.
						typeHandler = null;
						toast(getResources().getString(R.string.net_error));

					}
				});
	}

	@Override
	public void destroyResouce() {

	}

	/**
	 * Prefills name and phone from the stored user, and fills the location as province-city when
	 * both are known, otherwise it toasts. Then, per type, it sets the header, labels, explanation
	 * and both URLs. The money row is hidden for kinds 1 to 6, and kinds 3 to 6 also hide the type
	 * row. Kinds 2, 4 and 6 set the per-day unit label, and an unknown type leaves both URLs null.
	 */
	private void selectswitch() {
		et_name.setText(BaseApplication.getApplication().getUserInfo()
				.getUname());
		et_phone.setText(BaseApplication.getApplication().getUserInfo()
				.getMobile());
		if (!TextUtils.isEmpty(BaseApplication.getApplication().getProvice())
				&& !TextUtils.isEmpty(BaseApplication.getApplication().getCity()))
			etLocation.setText(BaseApplication.getApplication().getProvice() + "-"
					+ BaseApplication.getApplication().getCity());
		else toast("网络不佳，请检查网络重新定位");
		switch (type) {
		case 1:
			tv_explain.setText("附：农机服务所产生费用双方协商解决");
			sub_url = "http://service.example/api/soil/ifarmcaradd";
			type_url = "http://service.example/api/common/getnclass?actkey=farmcar";
			headView.setMiddleText("我是农机主");
			tvType1.setText("农机类型:");
			tvType2.setText("服务时间:");
			lin_money.setVisibility(View.GONE);
			break;
		case 2:
			tv_explain.setText("附：农机服务所产生费用双方协商解决");
			sub_url = "http://service.example/api/soil/ufarmcaradd";
			type_url = "http://service.example/api/common/getnclass?actkey=farmcar";
			headView.setMiddleText("我要农机服务");
			tvType1.setText("农机类别:");
			tvType2.setText("服务金额:");
			unity.setText("元/天");
			lin_money.setVisibility(View.GONE);
			break;
		case 3:
			tv_explain.setText("附：打临工所产生费用双方协商解决");
			sub_url = "http://service.example/api/soil/iworkeradd";
			type_url = "http://service.example/api/common/getclass?actkey=tmpworker";
			headView.setMiddleText("我要打临工");
			tvType1.setText("临工种类:");
			tvType2.setText("服务时间 :");
			lin_money.setVisibility(View.GONE);
			lin_nongjiType.setVisibility(View.GONE);
			break;
		case 4:
			tv_explain.setText("附：打临工所产生费用双方协商解决");
			sub_url = "http://service.example/api/soil/uworkeradd";
			headView.setMiddleText("我要用临工");
			type_url = "http://service.example/api/common/getclass?actkey=tmpworker";
			tvType1.setText("临工种类:");
			tvType2.setText("服务金额:");
			unity.setText("元/天");
			lin_nongjiType.setVisibility(View.GONE);
			lin_money.setVisibility(View.GONE);
			break;
		case 5:
			tv_explain.setText("附：田间管理所产生费用双方协商解决");
			sub_url = "http://service.example/api/soil/ifieldsadd";
			headView.setMiddleText("我是种地能手");
			type_url = "http://service.example/api/common/getclass?actkey=expert";
			tvType1.setText("劳务类型:");
			tvType2.setText("服务时间:");
			lin_money.setVisibility(View.GONE);
			lin_nongjiType.setVisibility(View.GONE);
			break;
		case 6:
			tv_explain.setText("附：田间管理所产生费用双方协商解决");
			sub_url = "http://service.example/api/soil/ufieldsadd";
			headView.setMiddleText("找种地能手");
			type_url = "http://service.example/api/common/getclass?actkey=expert";
			tvType1.setText("劳务类型:");
			tvType2.setText("服务金额");
			unity.setText("元/天");
			lin_nongjiType.setVisibility(View.GONE);
			lin_money.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	/**
	 * Each of kinds 1 to 6 turns multi-select off, so the category popup takes a single choice;
	 * any other type keeps the popup's own default.
	 */
	private void setPopMutiSelect() {
		if (pop != null) {
			switch (type) {
			case 1:
				pop.setMutiSelect(false);
				break;
			case 2:
				pop.setMutiSelect(false);
				break;
			case 3:
				pop.setMutiSelect(false);
				break;
			case 4:
				pop.setMutiSelect(false);
				break;
			case 5:
				pop.setMutiSelect(false);
				break;
			case 6:
				pop.setMutiSelect(false);
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Checks run in a fixed order and stop at the first failure with a toast: login token, first
	 * category, second category if it was opened, address, detailed address, name, date, phone.
	 * When the second selector exists, its id replaces the first category's id as typeid.
	 */
	private void subRequest(){
		final RequestParams params = new RequestParams();
		if (BaseApplication.getApplication().getUserInfo() == null || TextUtils.isEmpty(BaseApplication.getApplication().getUserInfo().getToken())) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			return;
		}
		if (pop == null) {
			toast("请选择类别");
			return ;
		}
		String type1 = pop.getId();
		if (TextUtils.isEmpty(pop.getSelect())) {
			toast("请选择类别");
			return ;
		}
		if (pop2 != null) {
			type1 = pop2.getId();
			if (TextUtils.isEmpty(pop2.getSelect())) {
				toast("请选择类别");
				return ;
			}
		}
		final String address = etLocation.getText().toString();
		if (TextUtils.isEmpty(address)) {
			toast("请输入地址");
			return;
		}
		String detileAddress = detile_location.getText().toString();
		if (TextUtils.isEmpty(detileAddress)) {
			toast("请输入详细地址");
			return;
		}
		String name = etName.getText().toString();
		if (TextUtils.isEmpty(name)) {
			toast("请输入您的姓名");
			return;
		}
		String time = ptime.getText().toString();
		if (TextUtils.isEmpty(time)) {
			toast("请选择时间");
			return;
		}
		String phone = etPhone.getText().toString();
		if (TextUtils.isEmpty(phone)) {
			toast("请输入您的手机号");
			return;
		}
		// Stops a category fetch that may still be running, since the same handler field is reused
		// for the post.
		if (typeHandler != null)
			typeHandler.cancel();
		
		params.addBodyParameter("token",
				BaseApplication.getApplication().getUserInfo().getToken());
		params.addBodyParameter("userid",
				BaseApplication.getApplication().getUserInfo().getUserid());
		params.addBodyParameter("utime", time);
		params.addBodyParameter("tel", phone);
		params.addBodyParameter("tname", name);
		// Address and detail are joined with no separator; for example, location A-B and detail C
		// give A-BC.
		params.addBodyParameter("address", address + detileAddress);
		params.addBodyParameter("typeid", type1);
		GeocoderUtils utils = new GeocoderUtils(this);
	
		// Only the coarse address is geocoded, not the detail. Both callbacks lead to sendData, so
		// the post goes out whether or not a point is found.
		utils.getLatlon(address, new GeocoderUtils.OnGeoCodeSearchedListener() {
			
			@Override
			public void onGeoCodeSearched(GeocodeAddress result) {
				sendData(params, result.getLatLonPoint());
			}
			
			@Override
			public void onGeoCodeFailed() {
				sendData(params, null);
			}
		});
		
	}
	
	/**
	 * Adds lat and lng, then posts to sub_url, storing the handler in typeHandler. The screen
	 * closes only when JsonUtil.isCodeSuccess accepts the response; otherwise it stays open for
	 * edits.
	 */
	private void sendData(RequestParams params, LatLonPoint point){
		// without a geocoded point, fall back to the application's current location
		params.addBodyParameter("lat", String.valueOf(point != null ? point.getLatitude() : BaseApplication.getApplication().getLat()));
		params.addBodyParameter("lng", String.valueOf(point != null ? point.getLongitude() : BaseApplication.getApplication().getLng()));
		typeHandler = getRequstClient().doPOST(sub_url, params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
						showLoadingDialog();
					}

					@Override
					public void onSuccess(ResponseInfo<String> information) {
						dismissLoadDialog();
						try {
							boolean flag = JsonUtil.isCodeSuccess(
									information.result, HireActivity.this);
							if (flag) {
								finish();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException exception, String msg) {
						dismissLoadDialog();
						toast(getResources().getString(R.string.net_error));
					}
				});
	}

	private void showDatePickerDialog() {
		// The dialog is built once, starting at the current date from a China-locale calendar, and
		// the same instance is shown on later taps.
		if (datePickerDialog == null) {
			Calendar mCalendar = Calendar.getInstance(Locale.CHINA);
			datePickerDialog = DatePickerDialog.newInstance(
					new DatePickerDialog.OnDateSetListener() {

						@Override
						public void onDateSet(
								DatePickerDialog datePickerDialog, int year,
								int month, int day) {
							// Calendar months are zero-based, hence the +1, and there is no zero
							// padding: month 0 and day 5 end the text in -1-5.
							ptime.setText(year + "-" + (month + 1) + "-" + day);
						}
					}, mCalendar.get(Calendar.YEAR),
					mCalendar.get(Calendar.MONTH),
					mCalendar.get(Calendar.DAY_OF_MONTH));
		}
		datePickerDialog.show(getFragmentManager(), null);
	}

	@Override
	public void onClick(View v) {
		// Only the date field is registered with this listener; any other id falls through.
		switch (v.getId()) {
		case R.id.tv_ptime2:
			showDatePickerDialog();
			break;
		default:
			break;
		}
	}
}
