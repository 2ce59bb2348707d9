/*
 * Lets the user apply for a soil-testing station by giving a name, an 11-character phone number, a
 * station city, a detailed address and at least two device photos. initData pre-fills name and
 * phone from the logged-in user and the city from the application's location, then asks the server
 * for any earlier application. If that application has a non-zero status, the location and submit
 * buttons are hidden, and saved values replace the pre-filled ones when both name and phone exist.
 * sendRequest checks each field in order and stops at the first failure; the photos are then added
 * to the same request, which is posted, and a success closes the screen.
 */
package com.lanrorex.enong.person;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lanrorex.enong.R;
import com.lanrorex.enong.activity.BaseActivity;
import com.lanrorex.enong.app.BaseApplication;
import com.lanrorex.enong.utils.JsonUtil;
import com.lanrorex.enong.widget.HorizontalListView;
import com.lanrorex.enong.widget.UpImageView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class RenMessureActivity extends BaseActivity implements View.OnClickListener{

	private EditText etName,etPhone,etCity,etAddress;
	private HorizontalListView listView;
	private UpImageView up=null;
	private Button btn;
	@Override
	public int setViewid() {
		return R.layout.activity_ren;
	}

	@Override
	public void initView() {
		btn=getView(R.id.btn_submit11);
		etName=getView(R.id.activity_realName_nickname);
		etPhone=getView(R.id.activity_realName_phone);
		etCity=getView(R.id.activity_realName_address);
		etAddress=getView(R.id.activity_realName_address1);
		listView=getView(R.id.hlv_listView);
		etName.setEnabled(true);
		etPhone.setEnabled(true);
		etCity.setEnabled(true);
		etAddress.setEnabled(true);
		// Created in initView, so onActivityResult and the checks in sendRequest can use it at any
		// time.
		up = new UpImageView(this, listView);
		
		btn.setOnClickListener(this);
		getView(R.id.iv_location).setOnClickListener(this);
	}

	@Override
	public void initData() {
		etName.setText(BaseApplication.getApplication().getUserInfo().getUname());
		etPhone.setText(BaseApplication.getApplication().getUserInfo().getMobile());
		if(!TextUtils.isEmpty(BaseApplication.getApplication().getProvice()) && !TextUtils.isEmpty(BaseApplication.getApplication().getCity())){
			etCity.setText(BaseApplication.getApplication().getProvice()+"-"+BaseApplication.getApplication().getCity());
		}else{
			toast("获取位置失败,请您稍后再试");
		}
		requestData();
	}

	@Override
	public void requestData() {
		RequestParams parmas=new RequestParams();
		parmas.addBodyParameter("userid", BaseApplication.getApplication().getUserInfo().getUserid());
		parmas.addBodyParameter("token", BaseApplication.getApplication().getUserInfo().getToken());
		
		getRequstClient().doPOST("http://app.example/api/user/gettestapply", parmas, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> info) {
				Log.i("info", info.result);
				try {
					JSONObject obj=new JSONObject(info.result);
					// Only a response code of 10000 is acted on; any other code leaves the
					// pre-filled form unchanged.
					if(obj.getInt("code")==10000){
						JSONObject data=obj.getJSONObject("data");
						int status=data.getInt("status");
						// A non-zero status means an application is already under review, so the
						// form is left visible but the submit and relocate buttons are removed.
						if(status!=0){
							toast("您的测土站正在审核中");
							getView(R.id.iv_location).setVisibility(View.GONE);
							btn.setVisibility(View.GONE);
						}
						// getString throws when a key is missing; the exception is caught below
						// and the rest of the fill is skipped.
						if(!TextUtils.isEmpty(data.getString("uname"))&&!TextUtils.isEmpty(data.getString("utel"))){
							etName.setText(data.getString("uname"));
							etPhone.setText(data.getString("utel"));
							etCity.setText(data.getString("loccity"));
							etAddress.setText(data.getString("address"));
							String urls = data.getString("picurls");
							if(!TextUtils.isEmpty(urls)){
								// The saved photos come as one comma-separated string; for example
								// "x.jpg,y.jpg" shows two network images in the strip.
								String [] array = urls.split(",");
								if(null!=array){
									up.addNetArray(array);
								}
							}
						}else{
							// With no saved name or phone, the fields fall back to the logged-in
							// user's values again.
							etName.setText(BaseApplication.getApplication().getUserInfo().getUname());
							etPhone.setText(BaseApplication.getApplication().getUserInfo().getMobile());
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				
			}
		});

	}
	
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is passed to the picture strip, which decides whether it belongs to a photo
		// pick.
		up.onResult(requestCode, resultCode, data);
	}
	@Override
		public void destroyResouce() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit11:
			sendRequest();
			break;
		case R.id.iv_location:
			if(!TextUtils.isEmpty(BaseApplication.getApplication().getProvice()) && !TextUtils.isEmpty(BaseApplication.getApplication().getCity())){
				etCity.setText(BaseApplication.getApplication().getProvice()+"-"+BaseApplication.getApplication().getCity());
			}else{
				toast("获取位置失败,请您稍后再试");
			}
			break;
		default:
			break;
		}
		
	}

	/**
	 * Each check returns early with its own message, so only the first problem is reported.
	 */
	private void sendRequest() {
		String name=etName.getText().toString();
		if(TextUtils.isEmpty(name)){
			toast("请输入您的姓名");
			return;
		}
		String phone=etPhone.getText().toString();
		if(TextUtils.isEmpty(phone)){
			toast("请输入您的联系电话");
			return;
		}
		// The phone must be exactly 11 characters long; digits are not checked, so "12345678901"
		// passes and "1234567890" does not.
		if(phone.length()!=11){
			toast("您输入手机号码格式有误");
			return;
		}
		String city=etCity.getText().toString();
		if(TextUtils.isEmpty(city)){
			toast("请输入您的站点位置");
			return;
		}
		String address=etAddress.getText().toString();
		if(TextUtils.isEmpty(address)){
			toast("请输入您的具体位置 ");
			return;
		}
		// Zero photos and one photo each get their own message, so two or more are required before
		// sending.
		if(up.getFileList().size()==0){
			toast("请选择设备照片");
			return;
		}
		if(up.getFileList().size()==1){
			toast("请选择2张图片");
			return;
		}
		
		RequestParams params=new RequestParams();
		params.addBodyParameter("token", BaseApplication.getApplication().getUserInfo().getToken());
		params.addBodyParameter("userid",  BaseApplication.getApplication().getUserInfo().getUserid());
		params.addBodyParameter("utel",phone);
		params.addBodyParameter("uname", name);
		params.addBodyParameter("loccity",city);
		params.addBodyParameter("address",address);
		// Attaches the chosen photos to the same request under the "cardpic" key before it is
		// sent.
		up.UpLoadAllImage(params, "cardpic");
		sens(params);
	}

	private void sens(RequestParams params) {
		getRequstClient().doPOST("http://app.example/api/user/settestapply", params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
				showLoadingDialog();
			}
			@Override
			public void onSuccess(ResponseInfo<String> info) {
				dismissLoadDialog();
				try {
					// Only a response the helper accepts as successful shows the confirmation and
					// closes the screen; other responses leave the form open.
					boolean b=JsonUtil.isCodeSuccess2(info.result, RenMessureActivity.this);
					if(b){
						toast("提交成功，请到测土结果界面查询测土结果");
						finish();
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// A network failure only hides the loading dialog, so the filled form stays open
				// for another try.
				dismissLoadDialog();
			}
		});
	}
	
}
