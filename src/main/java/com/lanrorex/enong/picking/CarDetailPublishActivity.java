/*
 * A screen where a vehicle owner enters where the truck is parked, where it is heading, a contact
 * name and phone, a stop date and an optional photo, and then posts them to the server. initData
 * fills the fields from the logged-in user, and down() may then overwrite them with the vehicle
 * info saved earlier. On commit, requestData checks the parking address and geocodes it. Both
 * geocoding callbacks build a fresh RequestParams with coordinates, let gePparams validate and
 * append the remaining fields, and then post. The photo file passes through SelectPicUtil's static
 * fields across the camera or gallery, crop, and submit steps.
 */
package com.lanrorex.enong.picking;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.jalberel.enong.bean.BeanMyCarInfo;
import com.lanrorex.enong.R;
import com.lanrorex.enong.activity.BaseActivity;
import com.lanrorex.enong.app.BaseApplication;
import com.lanrorex.enong.utils.GeocoderUtils;
import com.lanrorex.enong.utils.GeocoderUtils.OnGeoCodeSearchedListener;
import com.lanrorex.enong.utils.JsonUtil;
import com.lanrorex.enong.utils.SelectPicUtil;
import com.lanrorex.enong.widget.HorizontalListView;
import com.lanrorex.enong.widget.UpImageView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import mirko.android.datetimepicker.date.DatePickerDialog;
import mirko.android.datetimepicker.date.DatePickerDialog.OnDateSetListener;

// 发布车辆信息页面
public class CarDetailPublishActivity extends BaseActivity {
	private UpImageView uv;
	private HorizontalListView hlv;
	private ImageView pic;
	private DatePickerDialog datePickerDialog;
	private Button btnCommit;
	/**
	 * Holds the handler of the latest submit post; the request made in down() is not kept here.
	 */
	private HttpHandler<String> requestHandler = null;
	private EditText tv_CarSaddress, CarRaddress, tv_CarOwenerPhone,
			tv_CarOwenerName, deladd1, deladd2;
	private TextView tv_CarStopTime;
	/**
	 * Computed once when the class loads, so every instance in the process shares the same name.
	 */
	public static String imageName = "enong" + getNowTime() + ".png";
	public static String path;
	public static Bitmap image;
	public static File file;
	/**
	 * Assigned in each geocoding callback before gePparams runs; gePparams appends to it and would
	 * fail on a null field.
	 */
	private RequestParams params;
	/**
	 * st_add1 is set by requestData and read again by gePparams, where it is sent as the
	 * "saddress" body value.
	 */
	private String saddress, raddess, tel, st_add1;

	private String name;
	private String time;

	private Bitmap mColorBitmap;

	private Bitmap getBitmap(String mFileName) {
		return null;
	}

	/** 设置布局 */
	@Override
	public int setViewid() {
		return R.layout.activity_car_detail_layout2;
	}

	/** 初始化控件 */
	@Override
	public void initView() {
		// Clears any photo left from an earlier visit, so gePparams does not upload it as
		// "picurl".
		SelectPicUtil.file = null;
		deladd1 = (EditText) getView(R.id.tv_pick_car_deladd1);
		deladd2 = (EditText) getView(R.id.tv_pick_car_deladd2);

		pic = (ImageView) getView(R.id.iv_pic);
		pic.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The image the user picks or shoots comes back through onActivityResult.
				SelectPicUtil.initPop(CarDetailPublishActivity.this);
			}
		});
		btnCommit = (Button) getView(R.id.activity_car_detail_commit);
		tv_CarOwenerName = (EditText) getView(R.id.tv_CarOwenerName2);
		tv_CarOwenerPhone = (EditText) getView(R.id.tv_CarOwenerPhone2);
		tv_CarSaddress = (EditText) getView(R.id.tv_CarSaddress2);
		CarRaddress = (EditText) getView(R.id.CarRaddress2);
		tv_CarStopTime = (TextView) getView(R.id.tv_pick_car_time);
		tv_CarStopTime.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showDatePickerDialog();
			}
		});
		btnCommit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				requestData();
			}
		});
	}

	/** 初始化数据 */
	@Override
	public void initData() {
		// These defaults come from the logged-in user and can be replaced when down() returns
		// saved data.
		tv_CarOwenerName.setText(BaseApplication.getApplication().getUserInfo()
				.getUname());
		tv_CarOwenerPhone.setText(BaseApplication.getApplication()
				.getUserInfo().getMobile());
		// The parking area is shown as "province-city", for example "P-C".
		tv_CarSaddress.setText(BaseApplication.getApplication().getProvice()
				+ "-" + BaseApplication.getApplication().getCity());
		down();
	}

	/** 提交车辆信息 */
	@Override
	public void requestData() {
		saddress = tv_CarSaddress.getText().toString();
		// Only the parking area and its detail are checked here because geocoding needs them; the
		// other fields are checked later in gePparams.
		if (TextUtils.isEmpty(saddress)) {
			toast("请输入停靠地地址");
			return;
		}
		st_add1 = deladd1.getText().toString();
		if (TextUtils.isEmpty(st_add1)) {
			toast("请输入停靠地的详细地址");
			return;
		}
		final GeocoderUtils utils = new GeocoderUtils(getApplicationContext());
		// The geocoding query joins the area and the detail with no separator, for example "P-C" +
		// "No. 5 Road" gives "P-CNo. 5 Road".
		utils.getLatlon(saddress + st_add1,
				new OnGeoCodeSearchedListener() {
					@Override
					public void onGeoCodeSearched(GeocodeAddress address) {
						// A new params object on every attempt means that repeated taps after a
						// validation failure do not pile up duplicate body fields.
						params = new RequestParams();
						Log.i("tag", "获取经纬度成功");
						LatLonPoint point = address.getLatLonPoint();
						params.addBodyParameter(
								"lat",
								String.valueOf(point == null ? BaseApplication
										.getApplication().getLat() : point
										.getLatitude()));
						params.addBodyParameter(
								"lng",
								String.valueOf(point == null ? BaseApplication
										.getApplication().getLng() : point
										.getLongitude()));

						// When validation fails, gePparams has already shown the reason as a
						// toast, so the method returns without posting.
						if (!gePparams()) {
							return;
						}
						requestHandler = getRequstClient().doPOST(
								"http://api.example/api/car/setitruck", params,
								new RequestCallBack<String>() {
									@Override
									public void onLoading(long total,
											long current, boolean isUploading) {
										super.onLoading(total, current,
												isUploading);

									}

									@Override
									public void onSuccess(
											final ResponseInfo<String> responseInfo) {
										dismissLoadDialog();
										try {
											// Only a response that isCodeSuccess accepts opens
											// GoodSourceActivity; a parse exception is printed and
											// the user stays on this screen.
											boolean isSuccess = JsonUtil
													.isCodeSuccess(
															responseInfo.result,
															getApplicationContext());
											if (isSuccess) {
												Intent intent = new Intent(
														getApplicationContext(),
														GoodSourceActivity.class);
												startActivity(intent);
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
									}

									@Override
									public void onFailure(HttpException error,
											String msg) {
										dismissLoadDialog();
										CarDetailPublishActivity.this
												.toast("网络不佳");
									}
								});
					}

					@Override
					public void onGeoCodeFailed() {
						// When geocoding fails, the same post is still sent, using the coordinates
						// stored in the application.
						params = new RequestParams();
						params.addBodyParameter("lat", String.valueOf(BaseApplication.getApplication().getLat()));
						params.addBodyParameter("lng", String.valueOf(BaseApplication.getApplication().getLng()));
						if (!gePparams()) {
							return;
						}
						requestHandler = getRequstClient().doPOST(
								"http://api.example/api/car/setitruck", params,
								new RequestCallBack<String>() {
									@Override
									public void onLoading(long total,
											long current, boolean isUploading) {
										super.onLoading(total, current,
												isUploading);

									}

									@Override
									public void onSuccess(
											final ResponseInfo<String> responseInfo) {
										dismissLoadDialog();
										try {
											boolean isSuccess = JsonUtil
													.isCodeSuccess(
															responseInfo.result,
															getApplicationContext());
											if (isSuccess) {
												Intent intent = new Intent(
														getApplicationContext(),
														GoodSourceActivity.class);
												startActivity(intent);
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
									}

									@Override
									public void onFailure(HttpException error,
											String msg) {
										dismissLoadDialog();
										CarDetailPublishActivity.this
												.toast("网络不佳");
									}
								});
					}
				});
	}

	/** 销毁资源释放资源 */
	@Override
	public void destroyResouce() {
	}

	/** 处理拍照、相册选图和裁剪的返回结果 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled camera, gallery or crop step is ignored, so the current photo stays.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {

			// The camera wrote to SelectPicUtil's path and name, and that file is passed on to
			// cropping.
			case 1: // 拍照
				SelectPicUtil.startPhotoZoom(Uri.fromFile(new File(
						SelectPicUtil.path, SelectPicUtil.imageName)), this);
				break;
			// The gallery returns the chosen image's Uri in data; a null intent skips cropping.
			case 2: // 相册
				if (data != null) {
					SelectPicUtil.startPhotoZoom(data.getData(), this);
				}
				break;
			case 3: // 裁剪
				// Storing the cropped file here is what makes gePparams attach it as "picurl" on
				// submit.
				SelectPicUtil.file = new File(SelectPicUtil.path
						+ SelectPicUtil.imageName);
				Bitmap bitmap = BitmapFactory.decodeFile(SelectPicUtil.path
						+ SelectPicUtil.imageName);
				pic.setImageBitmap(bitmap);
				break;

			}
			super.onActivityResult(requestCode, resultCode, data);

		}
	}

	// 下载数据
	public void down() {
		// This is a local params object, separate from the field that the submit flow fills.
		RequestParams params = new RequestParams();
		params.addBodyParameter("userid", BaseApplication.getApplication()
				.getUserInfo().getUserid());
		params.addBodyParameter("token", BaseApplication.getApplication()
				.getUserInfo().getToken());
		// Fetches the vehicle info previously saved for this user, so the form can be refilled.
		getRequstClient().doPOST("http://api.example/api/car/getitruck", params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
						showLoadingDialog();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dismissLoadDialog();
						CarDetailPublishActivity.this.toast("网络不佳");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dismissLoadDialog();
						Log.i("tag", responseInfo.result);
						try {
							BeanMyCarInfo info = (BeanMyCarInfo) JsonUtil
									.getJsonSource(responseInfo.result,
											getApplicationContext(),
											BeanMyCarInfo.class);
							// The form is filled only when the saved destination detail is
							// non-empty; otherwise the user is asked to fill in every item.
							if (!TextUtils.isEmpty(info.getRaddress())) {
								setText(info);
							} else {
								toast("请认真填写每一项");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * In SimpleDateFormat, "S" means milliseconds, so 14:05:07.123 formats as "14", "05", "123",
	 * giving "1405123".
	 */
	private static String getNowTime() {
		Date date = new Date(System.currentTimeMillis());// 当前系统时间
		SimpleDateFormat format = new SimpleDateFormat("HHmmSS");
		String time = format.format(date);
		return time;
	}

	/**
	 * Fields are checked in this order: name, stop date, phone, parking area, heading area,
	 * heading detail. The first empty one shows a toast and the method returns false. On success
	 * it appends the fields to params and returns true.
	 */
	public boolean gePparams() {
		name = tv_CarOwenerName.getText().toString();
		tel = tv_CarOwenerPhone.getText().toString();
		saddress = tv_CarSaddress.getText().toString();
		raddess = CarRaddress.getText().toString();
		time = tv_CarStopTime.getText().toString();
		if (TextUtils.isEmpty(name)) {
			toast("请输入车主姓名");
		} else if (TextUtils.isEmpty(time)) {
			toast("请点击获取停靠时间");
		} else if (TextUtils.isEmpty(tel)) {
			toast("请输入联系人电话");
		} else if (TextUtils.isEmpty(saddress)) {
			toast("请输入停靠地");
		} else if (TextUtils.isEmpty(raddess)) {
			toast("请输入行驶方向");
		} else {
			String st_deladd2 = deladd2.getText().toString();
			if (TextUtils.isEmpty(st_deladd2)) {
				toast("请输入行驶方向的详细地址");
			} else {
				// The parking area is saved in the application's good info, where CarPayActivity
				// later reads it through getPlantSaddres.
				BaseApplication.getApplication().getGoodInfo()
						.setPlantSaddres(saddress);
				// The detail fields go to "raddress" and "saddress", while the area fields go to
				// "sloc" and "rloc"; setText reverses this same mapping.
				params.addBodyParameter("raddress", st_deladd2);
				params.addBodyParameter("saddress", st_add1);
				params.addBodyParameter("sloc", saddress);
				params.addBodyParameter("rloc", raddess);
				params.addBodyParameter("tel", tel);
				params.addBodyParameter("stime", time);
				params.addBodyParameter("tname", name);
				params.addBodyParameter("userid", BaseApplication
						.getApplication().getUserInfo().getUserid());
				params.addBodyParameter("token", BaseApplication
						.getApplication().getUserInfo().getToken());
				// The photo is optional and is added only after a crop has set SelectPicUtil.file.
				if (SelectPicUtil.file != null) {
					params.addBodyParameter("picurl", SelectPicUtil.file);
				}
				return true;
			}
		}
		return false;
	}

	/**
	 * Fills each field from the saved info using the reverse of the key mapping in gePparams, so a
	 * resubmit sends the same values back.
	 */
	public void setText(BeanMyCarInfo info) {
		deladd1.setText(info.getSaddress());
		deladd2.setText(info.getRaddress());
		tv_CarSaddress.setText(info.getSloc());
		CarRaddress.setText(info.getRloc());
		tv_CarOwenerName.setText(info.getTname());
		tv_CarOwenerPhone.setText(info.getTel());
		tv_CarStopTime.setText(info.getStime());
	}

	private void showDatePickerDialog() {
		// The dialog is built once, starting on today's date in the China locale, and is reused on
		// later taps.
		if (datePickerDialog == null) {
			Calendar mCalendar = Calendar.getInstance(Locale.CHINA);
			datePickerDialog = DatePickerDialog.newInstance(
					new OnDateSetListener() {
						// 选择时间
						@Override
						public void onDateSet(DatePickerDialog dialog,
								int year, int month, int day) {
							// The month arrives zero-based and nothing is zero-padded, so year Y,
							// month 0, day 5 becomes "Y-1-5".
							tv_CarStopTime.setText(new StringBuilder()
									.append(year)
									.append("-")
									.append((month + 1))
									.append("-")
									.append(day));
						}
					}, mCalendar.get(Calendar.YEAR),
					mCalendar.get(Calendar.MONTH),
					mCalendar.get(Calendar.DAY_OF_MONTH));
		}
		datePickerDialog.show(getFragmentManager(), null);
	}

}
