/*
 * Shows and edits the user's real-name profile: name, sex, province-city, detailed address, phone,
 * avatar and card pictures. initView binds the widgets, and initData then builds the picture strip
 * on the bound list, pre-fills the location, enables editing and loads the saved profile into the
 * fields. That request also stores the application object that upInfo later reads, so it has to
 * run before a submit. On submit the name and sex are checked and the form fields, avatar file and
 * card pictures are packed into one request. When an address was entered it is geocoded first, and
 * the upload runs from the geocoder callback. A successful upload copies the returned name,
 * avatar, mobile and real status into the in-memory user and saved preferences.
 */
package com.lanrorex.enong.person;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.services.geocoder.GeocodeAddress;
import com.jalberel.enong.bean.RealUserInfo;
import com.lanrorex.enong.R;
import com.lanrorex.enong.activity.BaseActivity;
import com.lanrorex.enong.adapter.AbsAdapter;
import com.lanrorex.enong.app.BaseApplication;
import com.lanrorex.enong.utils.GeocoderUtils;
import com.lanrorex.enong.utils.ImageLoaderUtils;
import com.lanrorex.enong.utils.JsonUtil;
import com.lanrorex.enong.utils.SPUtils;
import com.lanrorex.enong.utils.SelectPicDialog;
import com.lanrorex.enong.utils.StrUtil;
import com.lanrorex.enong.widget.BackHeaderView;
import com.lanrorex.enong.widget.CircleImageView;
import com.lanrorex.enong.widget.HorizontalListView;
import com.lanrorex.enong.widget.UpImageView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;

public class RealNameValidateActivity extends BaseActivity implements View.OnClickListener{
	
	private BackHeaderView headerView = null;
	private EditText nicknameEdit = null;
	private TextView sexTv = null;
	private EditText etPhone = null;
	private CircleImageView headView = null;
	
	/**
	 * Created lazily on the first tap on the sex field, together with sexList and sexDatas, and
	 * reused afterwards.
	 */
	private PopupWindow sexWindow = null;
	private ListView sexList = null;
	private ArrayList<String> sexDatas = null;
	
	/**
	 * Width of the sex popup, taken from the sex field's measured width once the window has focus.
	 * It stays 0 until then, so the popup is only built from a click after layout.
	 */
	private int popupwidth = 0;
	
	private HorizontalListView listView = null;
	private HttpHandler<String> reqeustHandler = null;
	private HttpHandler<String> upHandler = null;
	
	/**
	 * Picture strip for the card photos; it is built in initData, so anything that touches it,
	 * such as setEditEnabled, must run after that.
	 */
	private UpImageView uv = null;
	private ImageView ivLocation;
	
	private EditText etAddress;
	
	private EditText etAddress1;
	private BaseApplication mApplication;
	private CircleImageView head;
	
	@Override
	public int setViewid() {
		return R.layout.activity_real_name_validate_layout;
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Views have no size during initView, so the width is read here, after layout, for
		// initWindow to size the popup.
		popupwidth = sexTv.getWidth();
	}

	@Override
	public void initView() {
		headerView = getView(R.id.activity_realName_header);
		getView(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				upInfo();
			}
		});
		nicknameEdit = getView(R.id.activity_realName_nickname);
		sexTv = getView(R.id.activity_realName_sex);
		
		etAddress = getView(R.id.activity_realName_address);
		etAddress1=getView(R.id.activity_realName_address1);
		ivLocation=getView(R.id.iv_location);
		etPhone = getView(R.id.activity_realName_phone);
		ivLocation.setOnClickListener(this);
		sexTv.setOnClickListener(this);
		
		//更换头像
		headView = getView(R.id.head_id);
		headView.setOnClickListener(this);
		listView = getView(R.id.hlv_listView);
		
	} 
	
	@SuppressWarnings("deprecation")
	private void setEditEnabled(boolean flag){
		nicknameEdit.setEnabled(flag);
		sexTv.setEnabled(flag);
		listView.setEnabled(flag);
		uv.setMode(flag);
		headView.setEnabled(flag);
		etAddress.setEnabled(flag);
		etAddress1.setEnabled(flag);
		ivLocation.setEnabled(flag);
		etPhone.setEnabled(flag);
	}

	@Override
	public void initData() {
		// Needs listView from initView, which is why this happens in initData rather than in a
		// field initializer; the 2 is passed to the widget as is.
		uv = new UpImageView(this, listView, 2);
		uv.setEnable(true);
		// Both province and city must be known; the field is filled as "province-city", and upInfo
		// later strips the hyphen to build the geocoding text.
		if(!TextUtils.isEmpty(BaseApplication.getApplication().getProvice()) && !TextUtils.isEmpty(BaseApplication.getApplication().getCity())){
			etAddress.setText(BaseApplication.getApplication().getProvice()+"-"+BaseApplication.getApplication().getCity());
		}else{
			toast("获取位置失败,请您稍后再试");
		}
		// Editing is enabled before the profile request returns, so the user can type while the
		// saved values are still loading.
		setEditEnabled(true);
		requestData();
	}
	

	@Override
	public void requestData() {
		// Cached here for upInfo, which reads the user id and token through this field.
		mApplication = BaseApplication.getApplication();
		RequestParams params = new RequestParams();
		params.addBodyParameter("userid",mApplication.getUserInfo().getUserid());
		params.addBodyParameter("token",mApplication.getUserInfo().getToken());
		reqeustHandler = getRequstClient().doPOST("https://app.example/api/user/myrealinfo", 
				params, new RequestCallBack<String>() {
					
					@Override
					public void onStart() {
						super.onStart();
						showLoadingDialog();
					}
					
					@Override
					public void onSuccess(ResponseInfo<String> info) {
						Log.i("tag", info.result);
						dismissLoadDialog();
						try {
							RealUserInfo userInfo = (RealUserInfo) JsonUtil.getJsonNoSource(info.result, RealUserInfo.class);
							Log.i("info", info.result);
							// The returned mobile is written to both the in-memory user and two
							// preference keys, and the real-name status is stored as well.
							if(null != userInfo){
								BaseApplication.getApplication().getUserInfo().setMobile(userInfo.mobile);
								SPUtils.saveTel(RealNameValidateActivity.this, userInfo.mobile);
								SPUtils.saveMobile(RealNameValidateActivity.this, userInfo.mobile);
								SPUtils.saveRealStatus(RealNameValidateActivity.this, userInfo.realstatus);
							}
							// Parsing or filling errors are caught below and only printed, leaving
							// the form as it was.
							setDatas(userInfo);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					
					@Override
					public void onFailure(HttpException e, String error) {
						dismissLoadDialog();
						toast("当前网络不佳");
					}
		});
	}

	@Override
	public void destroyResouce() {
		listView = null;
		// Pending requests are cancelled so their callbacks do not run against an activity that is
		// being torn down.
		if(null != reqeustHandler){
			reqeustHandler.cancel();
		}
		reqeustHandler = null;
		if(null != upHandler){
			upHandler.cancel();
		}
		upHandler = null;
		uv = null;
		sexList = null;
		if(null != sexDatas){
			sexDatas.clear();
			sexDatas = null;
		}
		if(null != sexWindow){
			sexWindow = null;
		}
	}
	
	private void initWindow(){
		sexDatas = new ArrayList<String>();
		sexDatas.add("男");
		sexDatas.add("女");
		sexWindow = new PopupWindow(this);
		View view = LayoutInflater.from(this).inflate(R.layout.real_name_popupwindow_layout, null);
		sexList = (ListView) view.findViewById(R.id.real_name_popupwindow_listView);
		sexWindow.setContentView(view);
		sexWindow.setFocusable(true);
		sexWindow.setWidth(popupwidth);
		// -2 is the platform's WRAP_CONTENT value, so the popup is as tall as its two rows.
		sexWindow.setHeight(-2);
		sexWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.popup_bg_shape));
		sexWindow.update();
		sexList.setAdapter(new AbsAdapter<String>(sexDatas, this){
			@Override
			protected int getViewId() {
				return R.layout.real_name_popupwindow_list_item;
			}
			@Override
			protected void setDate(View v, String data, ViewHolder holder, int index) {
				TextView tv = holder.findView(v, R.id.real_name_popupwindow_list_item_text);
				tv.setText(data);
			}
		});
		sexList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int postion,long id) {
				// The adapter was given the same sexDatas list, so the clicked position indexes it
				// directly.
				sexTv.setText(sexDatas.get(postion));
				sexWindow.dismiss();
			}
		});
	}
	
	
	
	
	
	/**
	 * Validation is nested: an empty name or an empty sex shows a message and nothing is sent.
	 * Otherwise the request is built and sent exactly once, either directly or from one of the two
	 * geocoder callbacks.
	 */
	private void upInfo(){
		String name = nicknameEdit.getText().toString();
		if(TextUtils.isEmpty(name)){
			toast("请输入您的姓名");
		}else{
			String sex = sexTv.getText().toString();
			if(TextUtils.isEmpty(sex)){
				toast("请选择您的性别");
			}else{
				// Final so the geocoder callback can add the coordinates to the same request
				// before it is sent.
				final RequestParams params = new RequestParams();
				params.addBodyParameter("userid", mApplication.getUserInfo().getUserid());
				params.addBodyParameter("token", mApplication.getUserInfo().getToken());
				params.addBodyParameter("uname", StrUtil.resultEmpty(name));
				params.addBodyParameter("sex", sex);
				String city = etAddress.getText().toString();
				StringBuilder addsb=new StringBuilder();
				// The province sent is taken from the application, not from the text field. The
				// geocoding text drops hyphens, so "A-B" plus an address "C road" becomes "ABC
				// road".
				if(!TextUtils.isEmpty(city)){
					params.addBodyParameter("loccity", city);
					params.addBodyParameter("province", BaseApplication.getApplication().getProvice());
					addsb.append(city.replaceAll("-", ""));
				}
				
				String address=etAddress1.getText().toString();
				if(!TextUtils.isEmpty(address)){
					params.addBodyParameter("locaddress",address );
					addsb.append(address);
				}
				
				String phone=etPhone.getText().toString();
				
				if(!TextUtils.isEmpty(phone)){
					params.addBodyParameter("mobile",phone);
				} 
				 
				// The avatar file is static state that SelectPicDialog fills in when a picture is
				// picked in onActivityResult.
				if(SelectPicDialog.file != null){
					params.addBodyParameter("uhead",SelectPicDialog.file);
				}
				// Adds the card pictures from the strip under the "cardpic" key before the request
				// is sent.
				uv.UpLoadAllImage(params, "cardpic");
				GeocoderUtils r_Geocoder = new GeocoderUtils(this);
		        
				// Coordinates are only looked up when some address text exists; otherwise the
				// profile is sent without longitude and latitude.
				if(addsb.length()!=0){
				//根据地址获取经纬度
		        r_Geocoder.getLatlon(addsb.toString(), new GeocoderUtils.OnGeoCodeSearchedListener() {
					
					@Override
					public void onGeoCodeSearched(GeocodeAddress result) {
						// A result without a point still uploads, only without the longitude and
						// latitude parameters.
						if(result!=null&&result.getLatLonPoint()!=null){
						    params.addBodyParameter("loclng",String.valueOf(result.getLatLonPoint().getLongitude()));
			                params.addBodyParameter("loclat",String.valueOf(result.getLatLonPoint().getLatitude()));  
						}
						upLoadInfo(params);
					}
					
					@Override
					public void onGeoCodeFailed() { 
						upLoadInfo(params);
					}
				});
			}else{
				upLoadInfo(params);
			}
		}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// This pair of codes is ignored. Every other result goes to the picture strip first, and a
		// successful one is also handed to SelectPicDialog so its bitmap becomes the avatar.
		if(requestCode == 102 && resultCode == 115){
			
		}else{
			uv.onResult(requestCode, resultCode, data);
			if(resultCode == RESULT_OK){
				SelectPicDialog.onActivityResult(this, requestCode, resultCode, data);
				headView.setImageBitmap(SelectPicDialog.bitmap);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_id:
			SelectPicDialog.showDialog(this);
			break;
		case R.id.iv_location:
			if(!TextUtils.isEmpty(BaseApplication.getApplication().getProvice()) && !TextUtils.isEmpty(BaseApplication.getApplication().getCity())){
				etAddress.setText(BaseApplication.getApplication().getProvice()+"-"+BaseApplication.getApplication().getCity());
			}else{
				toast("获取位置失败,请您稍后再试");
			}
			break;
		case R.id.activity_realName_sex:
			// The popup is built on demand because popupwidth is only known after the first
			// layout.
			if(null == sexWindow){
				initWindow();
			}
			if(!sexWindow.isShowing()){
				sexWindow.showAsDropDown(sexTv);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Overwrites every field with the server copy, including the location pre-filled in initData.
	 */
	private void setDatas(RealUserInfo userInfo){
		nicknameEdit.setText(userInfo.uname);
		sexTv.setText(userInfo.sex);
		etAddress.setText(userInfo.loccity);
		etAddress1.setText(userInfo.locaddress);
		etPhone.setText(userInfo.mobile);
		// The server sends a relative avatar path that is appended to the host, and the loading
		// drawable shows until the image arrives.
		ImageLoaderUtils.displayPic("http://app.example/"+userInfo.uhead,headView, R.drawable.loading);
		String urls = userInfo.getCardpicurls();
		if(!TextUtils.isEmpty(urls)){
			// The card picture URLs come as one comma-separated string; for example "a.jpg,b.jpg"
			// adds two network images to the strip.
			String [] array = urls.split(",");
			if(null!=array){
				uv.addNetArray(array);
			}
		}
	}
	
	private void upLoadInfo(RequestParams params){
		// The handle is kept so destroyResouce can cancel an upload still in flight.
		upHandler = getRequstClient().doPOST("https://app.example/api/user/upmyrealinfo", params, new RequestCallBack<String>() {
				
				@Override
				public void onStart() {
					super.onStart();
					showLoadingDialog();
				}
				@Override
				public void onSuccess(ResponseInfo<String> info) {
					dismissLoadDialog();
					try {
						Log.i("info", info.result);
						RealUserInfo userInfo = (RealUserInfo) JsonUtil.getJsonNoSource(info.result, RealUserInfo.class);
						Log.i("info", userInfo.mobile);
						// Persists the returned name, avatar, mobile and real-name status so other
						// screens see the updated profile.
						if(null != userInfo){
							BaseApplication.getApplication().getUserInfo().setMobile(userInfo.mobile);
							BaseApplication.getApplication().getUserInfo().setUname(userInfo.uname);
							BaseApplication.getApplication().getUserInfo().setUhead(userInfo.uhead);
							SPUtils.savePic(RealNameValidateActivity.this, userInfo.uhead);
							SPUtils.saveName(RealNameValidateActivity.this, userInfo.uname);
							SPUtils.saveTel(RealNameValidateActivity.this, userInfo.mobile);
							SPUtils.saveMobile(RealNameValidateActivity.this, userInfo.mobile);
							SPUtils.saveRealStatus(RealNameValidateActivity.this, userInfo.realstatus);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				@Override
				public void onFailure(HttpException exception, String error) {
					Log.i("info", exception.getExceptionCode()+","+exception.getMessage());
					dismissLoadDialog();
					toast(getResources().getString(R.string.net_error));
					// Cleared on failure so destroyResouce has nothing left to cancel for this
					// request.
					upHandler = null;
				}
				
				@Override
				public void onLoading(long total, long current, boolean isUploading) {
					super.onLoading(total, current, isUploading);
				}
			});
	}
}
