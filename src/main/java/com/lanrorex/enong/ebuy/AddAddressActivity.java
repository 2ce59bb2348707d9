/*
 * Collects a recipient name, phone, postal code and street address, and posts them with the
 * logged-in user's id and token to the address-add endpoint. initView binds the four input fields
 * and wires the button to requestData. requestData checks the fields in a fixed order and stops at
 * the first blank one, showing a toast and focusing that field. It posts only when all four are
 * filled. A successful response code ends the activity with result code ADD, which a caller that
 * started it for a result can read.
 */
package com.lanrorex.enong.ebuy;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.lanrorex.enong.R;
import com.lanrorex.enong.activity.BaseActivity;
import com.lanrorex.enong.app.BaseApplication;
import com.lanrorex.enong.utils.JsonUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

public class AddAddressActivity extends BaseActivity{
	public static final String NEW_LIFEFORM_DETECTED = "com.dxz.broadcasttest.NEW_LIFEFORM";
	private EditText etName = null;
	private EditText etPhone = null;
	private EditText etyouzheng = null;
	private EditText etAddress = null;
	/**
	 * Result code handed to setResult after a successful add; the caller compares against this
	 * value.
	 */
	private int ADD =1;
	@Override
	public int setViewid() {
		return R.layout.activity_addaddress_layout;
	}

	@Override
	public void initView() {
		etName = (EditText) getView(R.id.et_address_name);
		etPhone = (EditText) getView(R.id.et_address_phone);
		etyouzheng = (EditText) getView(R.id.et_address_youzheng);
		etAddress = (EditText) getView(R.id.et_address_address);
		getView(R.id.btn_click).setOnClickListener(
				new android.view.View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						requestData();
					}
				});
	}

	@Override
	public void initData() {
		
	}

	private HttpHandler<String> requestHandler = null;
	@Override
	public void requestData() {
		// Each field is trimmed first, so input made only of spaces counts as empty and fails
		// validation.
		String name = etName.getText().toString().trim();
		String phone = etPhone.getText().toString().trim();
		String address = etAddress.getText().toString().trim();
		String youbian = etyouzheng.getText().toString().trim();
		// Only one problem is reported per click: with both phone and address blank, the toast and
		// focus go to the phone field alone.
		if (TextUtils.isEmpty(name)) {
			toast("请输入收件人姓名");
			etName.requestFocus();
		} else if (TextUtils.isEmpty(phone)) {
			toast("请输入收件人电话");
			etPhone.requestFocus();
		} else if (TextUtils.isEmpty(address)) {
			toast("请输入收货地址");
			etAddress.requestFocus();
		} else if (TextUtils.isEmpty(youbian)) {
			toast("请输入邮编地址");
			etyouzheng.requestFocus();
		} else {
			RequestParams params = new RequestParams();
			params.addBodyParameter("aname", name);
			params.addBodyParameter("atel", phone);
			params.addBodyParameter("address", address);
			params.addBodyParameter("postnum", youbian);
			// userid and token are read from the application's stored user info at click time, so
			// a user must already be logged in.
			params.addBodyParameter("userid", BaseApplication.getApplication().getUserInfo().getUserid());
			params.addBodyParameter("token",BaseApplication.getApplication().getUserInfo().getToken());
			requestHandler=getRequstClient().doPOST("https://shop.example/api/ebuy/addressadd", params,
					new RequestCallBack<String>() {
						@Override
						public void onStart() {
							super.onStart();
							showLoadingDialog();
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							// The dialog is dismissed before parsing, so it closes even when
							// parsing throws and the catch only prints the trace.
							dismissLoadDialog();
							try {
								boolean b = JsonUtil.isCodeSuccess(
										responseInfo.result, getApplicationContext());
								if (b) {
									// The result intent carries no extras; the caller learns of
									// the new address only through the result code.
									Intent it = new Intent(getApplicationContext(),ManagerAddressActivity.class);
									setResult(ADD, it);
									finish();
								} else {
									toast("提交地址失败，请重新提交。");
								}
							} catch (Exception e) {
								e.printStackTrace();
							}

						}

						@Override
						public void onFailure(HttpException error, String msg) {
							dismissLoadDialog();
							toast("网络不佳，请检查网络");
						}
					});
		}
	}

	@Override
	public void destroyResouce() {
		
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

}
