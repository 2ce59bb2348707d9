/*
 * Shows one booking passed in as a serialized BeanBook and lets the user change its status or
 * phone its contact. setViewid reads the bean from the launching intent, and initData then fills
 * the text views from it, showing the two status buttons only while the booking status is 0.
 * Pressing btn1 or btn2 stores a status code (2 or 1) and calls requestData. requestData posts
 * that code with the user's token, userid and the booking id, and hides both status buttons once
 * the reply reports success.
 */
package com.lanrorex.enong.person;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalberel.enong.bean.BeanBook;
import com.lanrorex.enong.R;
import com.lanrorex.enong.activity.BaseActivity;
import com.lanrorex.enong.app.BaseApplication;
import com.lanrorex.enong.utils.JsonUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

public class InfoDetailActicity extends BaseActivity implements View.OnClickListener{

	private TextView t2,t3,t4,t5,t6;
	private Button btn1,btn2,btn3;
	private BeanBook bean;
	/**
	 * Status code posted by requestData. onClick sets it to 2 or 1 just before each request, so it
	 * must be set before requestData runs.
	 */
	private int status=0;
	private HttpHandler<String> handler = null;
	@Override
	public int setViewid() {
		// The bean is read here, before the layout is chosen, because initData dereferences it
		// without a null check. The intent must carry a BeanBook under "data".
		bean =(BeanBook) getIntent().getSerializableExtra("data");
		return R.layout.acticity_info_detail;
	}

	@Override
	public void initView() {
		t2 = (TextView) getView(R.id.text2);
		t3 = (TextView) getView(R.id.text3);
		t4 = (TextView) getView(R.id.text4);
		t5 = (TextView) getView(R.id.text5);
		t6 = (TextView) getView(R.id.text6);
		btn1 = (Button) getView(R.id.btn1);
		btn2 = (Button) getView(R.id.btn2);
		btn3 = (Button) getView(R.id.btn3);
		btn1.setOnClickListener(this);
		btn2.setOnClickListener(this);
		btn3.setOnClickListener(this);
	}

	@Override
	public void initData() {
		t2.setText(bean.rname);
		t3.setText(bean.mobile);
		t4.setText(bean.locaddress);
		t6.setText(bean.exptime);
		if (bean.status==0) {
			btn1.setVisibility(View.VISIBLE);
			btn2.setVisibility(View.VISIBLE);
		}else {
			btn1.setVisibility(View.GONE);
			btn2.setVisibility(View.GONE);
		}
	}

	@Override
	public void requestData() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", BaseApplication.getApplication().getUserInfo().getToken());
		params.addBodyParameter("userid", BaseApplication.getApplication().getUserInfo().getUserid());
		params.addBodyParameter("bookingid", bean.bookingid);
		params.addBodyParameter("status", String.valueOf(status));
		handler = getRequstClient().doPOST("http://service.example/api/crop/setoffline", params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
				showLoadingDialog();
			}
			@Override
			public void onSuccess(ResponseInfo<String> response) {
				dismissLoadDialog();
				try {
					boolean flag = JsonUtil.isCodeSuccess(response.result, InfoDetailActicity.this);
					if (flag) {
						btn1.setVisibility(View.GONE);
						btn2.setVisibility(View.GONE);
					}
					// Cleared once the reply has been handled. If isCodeSuccess throws, this line
					// is skipped and handler keeps the finished request.
					handler = null;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException exception, String message) {
				dismissLoadDialog();
				handler = null;
				toast(getResources().getString(R.string.net_error));
			}
		});
	}

	@Override
	public void destroyResouce() {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn1:
			status =2;
			requestData();
			break;
		case R.id.btn2:
			status =1;
			requestData();
			break;
		case R.id.btn3:
			// Builds a tel: URI from the booking's mobile number. ACTION_CALL places the call
			// directly instead of opening the dialer, which needs the CALL_PHONE permission.
			Uri uri = Uri.parse("tel:"+bean.mobile);
			Intent it = new Intent(Intent.ACTION_CALL, uri);
			startActivity(it);
			break;
		default:
			break;
		}
	}
}
