/*
 * Collects a land listing form, checks it, geocodes the entered location and posts it to one of
 * four endpoints chosen from the intent's "type" and "flag" extras. initView reads those extras,
 * and setType then prefills phone, name and province-city from application state and picks the
 * title, the visible rows and url. initData loads the land-type list into a dropdown popup and,
 * for type 5, then loads a second list for the lin_Tgfs row. requestData checks the fields in
 * order and stops with a toast at the first empty one; sendReuqest then adds coordinates and
 * posts. requestHanlder holds the latest request so destroyResouce can cancel it.
 */
package com.lanrorex.enong.home;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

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
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;

public class Hire2Activity extends BaseActivity {
	private TextView tv_TuDiSm;
	private EditText detile_location;
    private LinearLayout Tg_fs;
    private LinearLayout Tg_time;

	/**
	 * Set from the "type" extra. The code branches only on 5 and 6; any other value takes the
	 * non-5 path in setType and sends neither year nor actid.
	 */
	private int type = 0;
	/**
	 * Combined with type, selects the header text and which of the four add endpoints url holds.
	 */
	private boolean flag = false;

	private BackHeaderView headView = null;

	/**
	 * Land-type dropdown, built only when requestLand returns a non-empty list. While it is null,
	 * tapping the type row does nothing and requestData refuses to submit.
	 */
	private PublishPop pop = null;
    /**
     * Second dropdown for the lin_Tgfs row, built only by downTgfs, which runs only when type is
     * 5.
     */
    private PublishPop pop1=null;
	private EditText etArea = null;
	private EditText etYear = null;
	private EditText etLocation = null;
	private EditText etPhone = null;
	private EditText etName = null;
	private CustomLineView lineView = null;
    private CustomLineView lineView1=null;

	/**
	 * Latest request started; callbacks set it to null when they finish, and destroyResouce
	 * cancels it if it is still set.
	 */
	private HttpHandler<String> requestHanlder = null;
	/**
	 * Assigned in setType and read by sendReuqest, so setType must run before any submit.
	 */
	private String url;

	@Override
	public int setViewid() {
		return R.layout.activity_home_publish2;
	}

	@Override
	public void initView() {
		tv_TuDiSm = (TextView) getView(R.id.tv_TuDiSm);
		detile_location = (EditText) getView(R.id.et_tuoguan_detile_location);
        Tg_fs=(LinearLayout) getView(R.id.lin_Tgfs);
        Tg_time= (LinearLayout) getView(R.id.lin_TgTime);
        lineView1= (CustomLineView) getView(R.id.clv_TuoGuan);

		// The extras must be read before setType runs at the end of initView, because it branches
		// on both fields.
		type = getIntent().getIntExtra("type", 0);
		flag = getIntent().getBooleanExtra("flag", false);
		headView = (BackHeaderView) getView(R.id.head_id);
		etArea = (EditText) getView(R.id.tv_detaInfo_area);

		etYear = (EditText) getView(R.id.tv_detaInfo_years);
		etLocation = (EditText) getView(R.id.et_location);
		etPhone = (EditText) getView(R.id.et_phone);
		etName = (EditText) getView(R.id.et_name);
		lineView = (CustomLineView) getView(R.id.clv_type);
        // Placeholder shown until a popup selection is written into the row through setTextView.
        lineView.setText("请选择");
        lineView1.setText("请选择");
		getView(R.id.btn_submit).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						requestData();
					}
				});
		// Runs last because it writes into views looked up above.
		setType();
	}

	@Override
	public void initData() {
		requestLand();

		lineView.setOnClickOpenListener(new CustomLineView.OnClickOpenListener() {
			@Override
			public void onClickOpen(boolean isOpen) {
				// Popups are created asynchronously, so a tap before the list arrives is ignored.
				if (pop != null) {
					pop.getPopupWindow().showAsDropDown(lineView);
				}
			}
		});
        lineView1.setOnClickOpenListener(new CustomLineView.OnClickOpenListener() {
            @Override
            public void onClickOpen(boolean isOpen) {
                if (pop1!= null) {
                    pop1.getPopupWindow().showAsDropDown(lineView1);
                }
            }
        });
	}

	@Override
	public void requestData() {
		// Parameters build up while the checks run, so the conditional year and actid are added
		// first; a failed check just drops the object.
		final RequestParams params = new RequestParams();
		// This local shadows the type field, which is why the branches below use this.type.
		String type = pop == null ? null : pop.getSelect();
		if (TextUtils.isEmpty(type)) {
			toast("请您选择土地类型");
			return;
		}
		String area = etArea.getText().toString();
		if (TextUtils.isEmpty(area)) {
			toast("请您输入土地面积");
			return;
		}
		String year = etYear.getText().toString();
		// Year is required and sent only for type 6; for type 5, etYear is never read into the
		// request.
		if (this.type == 6) {
			if (TextUtils.isEmpty(year)) {
				toast("请您输入年限");
				return;
			}
			params.addBodyParameter("year", year);
		}

		if (this.type == 5) {
            String tg = pop1 == null ? null : pop1.getSelect();
            if (TextUtils.isEmpty(tg)) {
                toast("请您选择托管方式");
                return;
            }
            // getId is reached only after getSelect returned a non-empty selection.
            params.addBodyParameter("actid", String.valueOf(pop1.getId()));
        }
		String address = etLocation.getText().toString();
		if (TextUtils.isEmpty(address)) {
			toast("请输入您的地址"); 
			return;
		}
		String phone = etPhone.getText().toString();
		if (TextUtils.isEmpty(phone)) {
			toast("请如您的联系电话");
			return;
		}
		String name = etName.getText().toString();
		if (TextUtils.isEmpty(name)) {
			toast("请输入您的姓名");
			return;
		}

        String detile_Add=detile_location.getText().toString();
        if(TextUtils.isEmpty(detile_Add)){
            toast("请输入详细地址");
            return;
        }

		params.addBodyParameter("userid", BaseApplication.getApplication()
				.getUserInfo().getUserid());
		params.addBodyParameter("token", BaseApplication.getApplication()
				.getUserInfo().getToken());
		params.addBodyParameter("typeid", String.valueOf(pop.getId()));
		params.addBodyParameter("area", area);
		params.addBodyParameter("tel", phone);
		params.addBodyParameter("tname", name);
		// The posted address joins both fields with no separator, e.g. "P-C" and "Lane 3" give
		// "P-CLane 3", while the geocode lookup below uses only the first field.
		params.addBodyParameter("address", address+detile_Add);
        final GeocoderUtils utils=new GeocoderUtils(this);
        // Both callbacks go on to sendReuqest, so a failed lookup still submits, with fallback
        // coordinates.
        utils.getLatlon(address,new GeocoderUtils.OnGeoCodeSearchedListener() {
            @Override
            public void onGeoCodeSearched(GeocodeAddress result) {
                sendReuqest(result.getLatLonPoint(),params);
            }

            @Override
            public void onGeoCodeFailed() {
                sendReuqest(null,params);
            }
        });

	}

	@Override
	public void destroyResouce() {
		// Dropping the popup and cancelling the pending request keeps late callbacks from working
		// on this finished screen.
		pop = null;
		if (requestHanlder != null) {
			requestHanlder.cancel();
		}
		requestHanlder = null;
	}

	private void setType() {
		etPhone.setText(BaseApplication.getApplication().getUserInfo()
				.getMobile());
		etName.setText(BaseApplication.getApplication().getUserInfo().getUname());
		// When either part is missing, etLocation stays empty and the toast asks the user to
		// relocate; requestData will reject the empty field until it is filled.
		if (!TextUtils.isEmpty(BaseApplication.getApplication().getProvice())
				&& !TextUtils.isEmpty(BaseApplication.getApplication()
						.getCity())) {
			etLocation.setText(BaseApplication.getApplication().getProvice()
					+ "-" + BaseApplication.getApplication().getCity());
		} else {
			toast("网络不佳，请检查网络重新定位");
		}

		// Type 5 hides the lin_TgTime row; every other type hides the lin_Tgfs row instead, so
		// only one extra row is shown.
		if (type == 5) {
            tv_TuDiSm.setText("附：土地托管所产生的费用双方协商解决");
            Tg_time.setVisibility(View.GONE);
			if (flag) {
				headView.setMiddleText("我要托管");
				url = "http://app.example/api/soil/itrusteeshipadd";
			} else {
				headView.setMiddleText("找人托管");
				url = "http://app.example/api/soil/utrusteeshipadd";
			}

		} else {
            tv_TuDiSm.setText("附：土地流转所产生的费用双方协商解决");
            Tg_fs.setVisibility(View.GONE);
			if (flag) {
				headView.setMiddleText("我要租地");
				url = "http://app.example/api/soil/iexchangeadd";
			} else {
				headView.setMiddleText("我有地出租");
				url = "http://app.example/api/soil/uexchangeadd";
			}
		}

	}

	private void requestLand() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("actkey", "fields");
		// Posts actkey "fields" and keeps the handle so it can be cancelled on destroy.
		requestHanlder = getRequstClient().doPOST("http://app.example/api/common/getclass", params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
						showLoadingDialog();
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						dismissLoadDialog();
 
						try {
							ArrayList<BeanType> datas = JsonUtil
									.getJsonNoSourceList(response.result,
											BeanType.class);
							// An empty or missing list returns before the popup is built, leaving
							// pop null, so every later submit stops at the land-type check.
							if (datas == null || datas.isEmpty()) {
								return;
							}

                            /*土地托管时  加载 请求托管方式接口*/
                            if(type==5){
                                downTgfs();
                            }

							pop = new PublishPop();
							pop.initPop(Hire2Activity.this);
							pop.setDatas(datas, Hire2Activity.this);
							// The popup matches the row's width. Its height is 30% of the screen
							// height, truncated: a 1920-pixel screen gives 576.
							pop.setWidth(lineView.getWidth());
							pop.setHeight((int) (getResources()
									.getDisplayMetrics().heightPixels * 0.3));
							pop.setTextView(lineView.getView());
							// Closing the popup puts the row back in its closed state.
							pop.getPopupWindow().setOnDismissListener(
									new PopupWindow.OnDismissListener() {

										@Override
										public void onDismiss() {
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

	/**
	 * 发送请求
	 * 
	 * @param lat
	 * @param params
	 */

	private void sendReuqest(LatLonPoint lat, final RequestParams params) {
		// When geocoding failed, the application's stored coordinates are sent instead of the
		// entered address's.
		if(lat==null) {
            params.addBodyParameter("lat", String.valueOf(BaseApplication.getApplication().getLat()));
            params.addBodyParameter("lng", String.valueOf(BaseApplication.getApplication().getLng()));

        }else{
            params.addBodyParameter("lat",String.valueOf(lat.getLatitude()));
            params.addBodyParameter("lng",String.valueOf(lat.getLongitude()));
		}
		requestHanlder = getRequstClient().doPOST(url, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
						showLoadingDialog();
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						dismissLoadDialog();
						try {
							// The activity closes only when the response code counts as success;
							// otherwise the form stays filled so the user can submit again.
							boolean flag = JsonUtil.isCodeSuccess(
									response.result, Hire2Activity.this);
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


    /*加载 土地托管请求的 托管方式*/
    public void downTgfs(){
        // Any request still held is cancelled before the handle is reused for this one.
        if (requestHanlder != null) {
            requestHanlder.cancel();
            requestHanlder = null;
        }


        // A GET with actkey "fieldtype" in the query string, unlike the POST used for the
        // land-type list.
        requestHanlder = getRequstClient().doGET(
                "http://app.example/api/common/getclass?actkey=fieldtype",
                new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        showLoadingDialog();
                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        dismissLoadDialog();
                        // After a failure pop1 stays null, so for type 5 every submit stops at the
                        // management-method check.
                        toast("网络不佳，请检查网络");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        dismissLoadDialog();
                        try {
                            ArrayList<BeanType> types = JsonUtil
                                    .getJsonNoSourceList(arg0.result,
                                            BeanType.class);

                            // An empty list also leaves pop1 null, with the same effect on submit.
                            if (types == null || types.isEmpty()) {
                                return;
                            }
                            pop1 = new PublishPop();
                            pop1.initPop(Hire2Activity.this);
                            pop1.setDatas(types, Hire2Activity.this);
                            // Sized the same way as the land-type popup, using the lin_Tgfs row's
                            // width.
                            pop1.setWidth(lineView1.getWidth());
                            pop1.setHeight((int) (getResources()
                                    .getDisplayMetrics().heightPixels * 0.3));
                            pop1.setTextView(lineView1.getView());
                            pop1.getPopupWindow().setOnDismissListener(
                                    new PopupWindow.OnDismissListener() {

                                        @Override
                                        public void onDismiss() {
                                            // Closing the popup puts the lin_Tgfs row back in its
                                            // closed state.
                                            lineView1.setColse();
                                        }
                                    });

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });

    }

}
