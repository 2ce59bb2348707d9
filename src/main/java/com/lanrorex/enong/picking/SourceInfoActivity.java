/*
 * Runs a form for publishing a truck's transport details. On start, `down()` loads the user's
 * saved entry and prefills the fields, then `downData()` fetches the vehicle-type list that backs
 * the drop-down popup. On submit, `requestData()` geocodes the sender address into coordinates and
 * `getParams_2()` validates the rest into the shared `params`. The form is then posted, and a
 * successful response opens `CarSourceActivity`. An optional picture goes through pick and crop
 * results in `onActivityResult` and is attached from `SelectPicUtil.file`.
 */
package com.lanrorex.enong.picking;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.jalberel.enong.bean.BeanMyGoodsInfo;
import com.jalberel.enong.bean.BeanType;
import com.lanrorex.enong.R;
import com.lanrorex.enong.activity.BaseActivity;
import com.lanrorex.enong.adapter.CarTypeAdapter;
import com.lanrorex.enong.app.BaseApplication;
import com.lanrorex.enong.dialog.PublishPop;
import com.lanrorex.enong.utils.GeocoderUtils;
import com.lanrorex.enong.utils.JsonUtil;
import com.lanrorex.enong.utils.SelectPicUtil;
import com.lanrorex.enong.widget.CustomLineView;
import com.lanrorex.enong.widget.HorizontalListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import mirko.android.datetimepicker.date.DatePickerDialog;

public class SourceInfoActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageView pic;
	private EditText deladd2;
	private EditText deladd1;
	private DatePickerDialog datePickerDialog;
	/**
	 * Request body built per submit: `requestData` creates it and adds lat/lng, then `getParams_2`
	 * appends the form fields to the same object.
	 */
	private RequestParams params;
	private Button commitBtn;
	private HorizontalListView imagesHLv;
	/**
	 * Selected vehicle type id, set either when the type popup is dismissed with a selection or
	 * from saved data in `setText`. While it is empty, `getParams_2` refuses to submit.
	 */
	private String typeId;
	private HttpHandler<String> requestHandler = null;
	private CustomLineView lineView;
	private TextView time;
	private ArrayList<BeanType> list1;
	private CarTypeAdapter adapter;
	/**
	 * Sender detail and sender address are cached here by `requestData` because `getParams_2`
	 * later reads them to fill `saddress` and `sloc`.
	 */
	private String str_deladd1;
	private String introduce;
	private HorizontalListView hlv;
	/**
	 * Stays null until the vehicle-type list download succeeds, so tapping the type line before
	 * then does nothing.
	 */
	private PublishPop pop = null;
	private EditText activity_expert_introduce1;
	private EditText activity_source_name;// 货物名称
	private EditText activity_source_num;// 货物数量
	private EditText activity_source_shipper_phone;// 联系电话
	private EditText activity_source_shipper;// 联系姓名
	private EditText activity_expert_introduce;// 发货地址
	private RadioButton rb_cshc;
	private RadioButton rb_lcc;
	private RadioButton rb_dhc;

	@Override
	public void destroyResouce() {

	}

	@Override
	public void initView() {
		
		// Clears any picture chosen on an earlier visit, since `getParams_2` attaches whatever
		// file is stored here.
		SelectPicUtil.file = null;
		lineView = getView(R.id.clv_car_type);
		lineView.setOnClickOpenListener(new CustomLineView.OnClickOpenListener() {
			
			@Override
			public void onClickOpen(boolean isOpen) {
				if( pop != null){
					// The popup is sized to the line view's current width and anchored under it
					// each time it opens.
					pop.setWidth(lineView.getWidth());
					pop.getPopupWindow().showAsDropDown(lineView);
					pop.getPopupWindow().setOnDismissListener(new PopupWindow.OnDismissListener() {
						
						@Override
						public void onDismiss() {
							// `typeId` changes only when the popup reports a selection, so
							// dismissing without choosing keeps the previous type. The `+ ""`
							// converts the id to a string.
							if (pop.getSelect() != null) typeId = pop.getmId()+"";
							lineView.setColse();
						}
					});
				}
				
			}
			
		});
		time = getView(R.id.tv_pick_goods_time);
		// 收货地址详细地址
		deladd2 = getView(R.id.et_pick_goods_deladd2);
		// 发货地址详细地址
		deladd1 = getView(R.id.et_pick_goods_deladd1);
		// 获取时间
		time.setOnClickListener(this);
		// 选择图片
		pic = getView(R.id.iv_GoodsInfoPic);
		pic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				SelectPicUtil.initPop(SourceInfoActivity.this);
			}
		});

		// 提交
		commitBtn = getView(R.id.activity_source_info_commit);
		commitBtn.setOnClickListener(this);
		// 发货地点
		activity_expert_introduce = getView(R.id.activity_expert_introduce);
		// 提车地点
		activity_expert_introduce1 = getView(R.id.activity_expert_introduce1);
		// 货物名称
		activity_source_name = getView(R.id.activity_source_name);
		// 货物数量
		activity_source_num = getView(R.id.activity_source_num);
		activity_source_shipper = getView(R.id.activity_source_shipper);// 联系人

		activity_source_shipper_phone = getView(R.id.activity_source_shipper_phone);// 联系电话
		hlv = getView(R.id.hlv_GoodInfo);

	}

	@Override
	public void initData() {
		down();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only successful results are handled. Request code 1 crops the file at
		// `path`/`imageName`, code 2 crops the content URI returned in the intent, and code 3
		// treats the crop output at `path + imageName` as the picture.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 1:
				SelectPicUtil.startPhotoZoom(Uri.fromFile(new File(
						SelectPicUtil.path, SelectPicUtil.imageName)), this);
				break;
			case 2:
				if (data != null) {
					SelectPicUtil.startPhotoZoom(data.getData(), this);
				}
				break;
			case 3:

				// Storing the file here is what makes `getParams_2` send it as `picurl`. The
				// decoded bitmap only serves as the preview.
				SelectPicUtil.file = new File(SelectPicUtil.path
						+ SelectPicUtil.imageName);
				Bitmap bitmap = BitmapFactory
						.decodeFile(SelectPicUtil.path + SelectPicUtil.imageName);
				pic.setImageBitmap(bitmap);

				break;

			default:
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void requestData() {
		// A new `RequestParams` on every submit keeps fields from an earlier, rejected attempt
		// from leaking into this one.
		params = new RequestParams();
		// 发货地址详细信息
		str_deladd1 = deladd1.getText().toString();
		// 判断是否为空
		if (TextUtils.isEmpty(str_deladd1)) {

			toast("请输入发货地的详细地址");

		} else {

			introduce = activity_expert_introduce.getText().toString();
			if (TextUtils.isEmpty(introduce)) {
				toast("请输入发货地址");
				return;
			}

			GeocoderUtils utils = new GeocoderUtils(SourceInfoActivity.this);
			// Geocodes the area text joined with the detail text; for example, an area "A-B" plus
			// detail "C" searches "A-BC".
			utils.getLatlon(introduce + str_deladd1,
					new GeocoderUtils.OnGeoCodeSearchedListener() {

						@Override
						public void onGeoCodeSearched(GeocodeAddress arg0) {
							Log.i("tag", "获取经纬度成功");

							LatLonPoint geoCodeAddress = arg0.getLatLonPoint();
							// Despite the names, `LngIn` receives the latitude and `LonIn` the
							// longitude, and they are sent as `lat` and `lng` respectively.
							String LngIn = null;
							String LonIn = null;
							// 没有解析到坐标时使用当前定位
							if (geoCodeAddress == null) {
								LngIn = BaseApplication.getApplication()
										.getLat() + "";
								LonIn = BaseApplication.getApplication()
										.getLng() + "";
							} else {
								LngIn = geoCodeAddress.getLatitude() + "";
								LonIn = geoCodeAddress.getLongitude() + "";
							}

							params.addBodyParameter("lat",
									LngIn);
							params.addBodyParameter("lng",
									LonIn);

							// Validation runs only after the coordinates are known. When a field
							// is missing, a prompt is shown and nothing is posted.
							if (!getParams_2()) {
								return;
							}
							requestHandler = getRequstClient().doPOST(
									"http://api.example/api/car/setutruck", params,
									new RequestCallBack<String>() {

										@Override
										public void onFailure(
												HttpException arg0, String arg1) {
											dismissLoadDialog();
											toast("当前网络不佳");
										}

										@Override
										public void onSuccess(
												ResponseInfo<String> responseInfo) {
											dismissLoadDialog();
											try {
												boolean b = JsonUtil
														.isCodeSuccess(
																responseInfo.result,
																getApplicationContext());
												if (b) {
													// A response that `JsonUtil.isCodeSuccess` accepts
													// leads straight to `CarSourceActivity`; any other
													// response stays on the form.
													startActivity(CarSourceActivity.class);

												}
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									});

						}

						@Override
						public void onGeoCodeFailed() {
							Log.i("tag", "获取经纬度失败");

							// On geocoding failure a fresh body is started and filled with the
							// application's stored location before the same validation and post as
							// the success path.
							params = new RequestParams();
							params.addBodyParameter("lat", BaseApplication.getApplication().getLat() + "");
							params.addBodyParameter("lng", BaseApplication.getApplication().getLng() + "");
							if (!getParams_2()) {
								return;
							}
							requestHandler = getRequstClient().doPOST(
									"http://api.example/api/car/setutruck", params,
									new RequestCallBack<String>() {

										@Override
										public void onFailure(
												HttpException arg0, String arg1) {
											dismissLoadDialog();
											toast("当前网络不佳");
										}

										@Override
										public void onSuccess(
												ResponseInfo<String> responseInfo) {
											dismissLoadDialog();
											try {
												boolean b = JsonUtil
														.isCodeSuccess(
																responseInfo.result,
																getApplicationContext());
												if (b) {
													startActivity(CarSourceActivity.class);
												}
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									});

						}

					});

		}

	}

	@Override
	public void onClick(View v) {
		// Only the date field and the submit button use this listener; the picture and the type
		// line have their own.
		switch (v.getId()) {
		case R.id.tv_pick_goods_time:
			showDatePickerDialog();
			break;
		case R.id.activity_source_info_commit:// 提交
			requestData();
			break;
		default:
			break;
		}
	}

	/**
	 * Fetches the vehicle-type categories with `actkey` `carfields` and, on success, builds the
	 * popup bound to the line view's text. It runs after `down()` succeeds and also closes the
	 * loading dialog that `down()` opened.
	 */
	public void downData() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("actkey", "carfields");
		requestHandler = getRequstClient().doPOST(
				// 服务器端的地址
				"http://api.example/api/common/getclass", params,
				// 因为服务器返回数据时会是异步的，我们会使用接口回调的方式，在回调方法中写返回后数据的处理代码
				new RequestCallBack<String>() {

					// 请求成功后，会回回调这个方法， 参数返回值会放在responseInfo里
					// 而具体的类型是由 RequestCallBack后添加的泛型类型
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dismissLoadDialog();
						try {
							// A parse exception here is only logged, so `pop` stays null and the
							// type popup never opens.
							list1 = JsonUtil.getJsonNoSourceList(
									responseInfo.result, BeanType.class);
							pop = new PublishPop();
							pop.initPop(SourceInfoActivity.this);
							pop.setDatas(list1, SourceInfoActivity.this);
							pop.setTextView(lineView.getView());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					// 如果请求失败，会回调该方法
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						dismissLoadDialog();
						toast("当前网络不佳");
					}
				});
	}

	@Override
	public int setViewid() {
		return R.layout.activity_source_info_layout;
	}

	/**
	 * Loads the user's saved entry by `userid` and `token`. Its `onStart` shows the loading
	 * dialog, which is closed either by `onFailure` or by the chained `downData` request.
	 */
	public void down() {
		// 这个类是服务器上传参数的中间类，实际上内部就是一个HasMap,只不过调用它提供的api会更加方便
		RequestParams params = new RequestParams();
		// 添加请求参数，服务器端会以参数名和参数值给我们传过去，我们在服务器端独取就可以取到该值
		params.addBodyParameter("userid", BaseApplication.getApplication()
				.getUserInfo().getUserid());
		params.addBodyParameter("token", BaseApplication.getApplication()
				.getUserInfo().getToken());
		getRequstClient().doPOST(
				// 服务器端的地址
				"http://api.example/api/car/getutruck", params,
				// 因为服务器返回数据时会是异步的，我们会使用接口回调的方式，在回调方法中写返回后数据的处理代码
				new RequestCallBack<String>() {
					// 当请求开始
					@Override
					public void onStart() {
						super.onStart();
						showLoadingDialog();
					}

					// 请求成功后，会回回调这个方法， 参数返回值会放在responseInfo里
					// 而具体的类型是由 RequestCallBack后添加的泛型类型
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// The type list is requested before parsing, so the popup is built even
						// when the saved entry cannot be parsed.
						downData();
						try {
							BeanMyGoodsInfo info = (BeanMyGoodsInfo) JsonUtil
									.getJsonSource(responseInfo.result,
											getApplicationContext(),
											BeanMyGoodsInfo.class);

							// An empty goods name is treated as having no saved entry. The contact
							// fields are prefilled from the user profile and the sender area as
							// "province-city" from the application.
							if (TextUtils.isEmpty(info.getPlant())) {
								toast("请认真填写每一项");
								lineView.setText("请选择");
								activity_source_shipper
										.setText(BaseApplication.getApplication()
												.getUserInfo().getUname());
								activity_source_shipper_phone
										.setText(BaseApplication.getApplication()
												.getUserInfo().getMobile());
								activity_expert_introduce
										.setText(BaseApplication
												.getApplication()
												.getProvice()
												+ "-"
												+ BaseApplication
														.getApplication()
														.getCity());
							} else {
								setText(info);
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						dismissLoadDialog();
						toast("当前网络不稳定");
					}
				});
	}

	/**
	 * 添加数据
	 */
	public boolean getParams_2() {

		if (TextUtils.isEmpty(typeId)) {
			toast("请选择车型");
		} else {

			// 货物名称
			String name = activity_source_name.getText().toString();

			if (TextUtils.isEmpty(name)) {
				toast("请输入货物名称");
			} else {
				// 货物数量
				String num = activity_source_num.getText().toString();
				if (TextUtils.isEmpty(num)) {
					toast("请输入货物数量");
				} else {
					// 联系电话
					String phone = activity_source_shipper_phone.getText()
							.toString();
					if (TextUtils.isEmpty(phone)) {
						toast("请输入联系电话");
					} else {
						// 联系人姓名
						String shipper = activity_source_shipper.getText()
								.toString();
						if (TextUtils.isEmpty(shipper)) {
							toast("请输入联系人姓名");
						} else {
							String introduce1 = activity_expert_introduce1
									.getText().toString();
							if (TextUtils.isEmpty(introduce1)) {
								toast("请输入收货地址");
							} else {
								// 收货地址详细信息
								String st_deladd2 = deladd2
										.getText().toString();
								if (TextUtils.isEmpty(st_deladd2)) {
									toast("请输入收货地的详细地址");
								} else {
									// 获取时间
									String st_time = time.getText()
											.toString();
									if (TextUtils.isEmpty(st_time)) {

										toast("请点击获取发货时间");

									} else {
										params.addBodyParameter("typeid",
												typeId);

										params.addBodyParameter("utime", st_time);

										// 提车地点
										params.addBodyParameter("rloc",
												introduce1);
										params.addBodyParameter("raddress",
												st_deladd2);
										// 联系人姓名
										params.addBodyParameter("tname", shipper);
										// 联系电话
										params.addBodyParameter("tel", phone);
										// 货物数量
										BaseApplication.getApplication()
												.getGoodInfo().setPlantNum(num);
										params.addBodyParameter("num", num);
										// 货物名称
										BaseApplication.getApplication()
												.getGoodInfo()
												.setPlantName(name);
										params.addBodyParameter("plant", name);

										// 提车地址
										BaseApplication.getApplication()
												.getGoodInfo()
												.setPlantRaddress(introduce1);

										params.addBodyParameter("sloc",
												introduce);

										params.addBodyParameter("saddress",
												str_deladd1);
										params.addBodyParameter(
												"userid",
												BaseApplication.getApplication()
														.getUserInfo()
														.getUserid());
										params.addBodyParameter(
												"token",
												BaseApplication.getApplication()
														.getUserInfo()
														.getToken());
										// The picture is optional and is sent only when a cropped
										// image was stored by `onActivityResult`.
										if (SelectPicUtil.file != null) {
											params.addBodyParameter("picurl", SelectPicUtil.file);
										}
										return true;
									}
								}
							}
						}
					}

				}

			}
		}
		return false;
	}

	private void showDatePickerDialog() {
		// The dialog is created once and reused, so its initial date is the day it was first
		// opened.
		if (datePickerDialog == null) {
			Calendar mCalendar = Calendar.getInstance(Locale.CHINA);
			datePickerDialog = DatePickerDialog.newInstance(
					new DatePickerDialog.OnDateSetListener() {

						@Override
						public void onDateSet(DatePickerDialog dialog,
								int year, int month, int day) {
							// The picker's month is zero-based, so month 0 shows as 1. Parts are
							// not zero-padded, so day 5 gives "-1-5" rather than "-01-05".
							time.setText(year + "-" + (month + 1) + "-" + day);
						}
					}, mCalendar.get(Calendar.YEAR),
					mCalendar.get(Calendar.MONTH),
					mCalendar.get(Calendar.DAY_OF_MONTH));
		}
		datePickerDialog.show(getFragmentManager(), null);
	}

	private void setText(BeanMyGoodsInfo info) {
		// Restoring `typeId` lets a saved entry be resubmitted without reopening the type popup.
		typeId = info.getTypeid();
		time.setText(info.getUtime());

		lineView.setText(info.getTypename());

		activity_source_name.setText(info.getPlant());// 货物名称
		activity_source_num.setText(info.getNum());// 货物数量
		activity_source_shipper.setText(info.getTname());// 联系人

		activity_source_shipper_phone.setText(info.getTel());// 联系电话
		activity_expert_introduce.setText(info.getSloc());// 发货地点
		activity_expert_introduce1.setText(info.getRloc());// 提车地点
		deladd1.setText(info.getSaddress());
		deladd2.setText(info.getRaddress());
	}

}
