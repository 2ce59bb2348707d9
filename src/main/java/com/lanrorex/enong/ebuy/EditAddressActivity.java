/*
 * Edits an existing delivery address. initData fills four text fields from the intent's extras and
 * keeps the address id. The button calls requestData, which checks that name, phone, address and
 * postcode are all non-empty in that order. It then posts them with the address id and the user's
 * id and token. When JsonUtil reports a successful code, the activity returns result code 1 and
 * finishes; otherwise it shows a toast and stays open.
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

/**
 * 
 * 编辑收货地址的activity
 * 
 */
public class EditAddressActivity extends BaseActivity {
	private EditText etName, etPhone, etAddress, etyouzheng;
	/**
	 * The name, tel, address and youbian fields only carry the intent values used to prefill the
	 * form; id is sent unchanged as addressid.
	 */
	private String name, tel,  address, youbian, id;
	private HttpHandler<String> requestHandler = null;

	@Override
	public int setViewid() {
		return R.layout.activity_editaddress_layout;
	}

	@Override
	public void initView() {
		etName = (EditText) getView(R.id.et_address_name);
		etPhone = (EditText) getView(R.id.et_address_phone);

		etyouzheng = (EditText) getView(R.id.et_address_youzheng);
		etAddress = (EditText) getView(R.id.et_address_address);

		getView(R.id.btn_click).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				requestData();

			}
		});

	}

	@Override
	public void initData() {
		id = getIntent().getStringExtra("id");
		name = getIntent().getStringExtra("name");
		tel = getIntent().getStringExtra("tel");
		youbian = getIntent().getStringExtra("youbian");
		address = getIntent().getStringExtra("address");
		etAddress.setText(address);
		etName.setText(name);

		etPhone.setText(tel);
		etyouzheng.setText(youbian);
	}

	@Override
	public void requestData() {

		// These locals shadow the fields and come from the edited text, trimmed, so input made
		// only of spaces counts as empty.
		String name = etName.getText().toString().trim();
		String phone = etPhone.getText().toString().trim();
		String address = etAddress.getText().toString().trim();
		String youbian = etyouzheng.getText().toString().trim();
		// The first empty field gets a toast and the focus, and no request is sent until all four
		// are filled.
		if (TextUtils.isEmpty(name)) {
			toast("请输入收件人姓名");
			etName.requestFocus();

		} else if (TextUtils.isEmpty(phone)) {
			toast("请输入收件人电话");
			etPhone.requestFocus();
		}

		else if (TextUtils.isEmpty(address)) {
			toast("请输入收货地址");
			etAddress.requestFocus();
		} else if (TextUtils.isEmpty(youbian)) {
			toast("请输入邮编地址");
			etyouzheng.requestFocus();
		} else {
			// 请求
			
			RequestParams params = new RequestParams();
			params.addBodyParameter("addressid", id);
			
			params.addBodyParameter("aname", name);
			params.addBodyParameter("atel", phone);
			params.addBodyParameter("address", address);
			params.addBodyParameter("postnum", youbian);
			// The user id and token come from the application's stored user info and are sent with
			// every update.
			params.addBodyParameter("userid", BaseApplication.getApplication().getUserInfo().getUserid());
			params.addBodyParameter("token", BaseApplication.getApplication().getUserInfo().getToken());
			requestHandler = getRequstClient().doPOST(
					"http://app.example/api/ebuy/addressup",
					params, new RequestCallBack<String>() {

						@Override
						public void onStart() {

							super.onStart();
							showLoadingDialog();
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							dismissLoadDialog();
							try {
								// The update counts as saved only when isCodeSuccess accepts the
								// response's code.
								boolean b = JsonUtil.isCodeSuccess(responseInfo.result, getApplicationContext());
								if (b) {
									Intent intent = new Intent(getApplicationContext(), ManagerAddressActivity.class);
									
									// The intent carries no extras; the calling screen only gets
									// result code 1 to tell it the address changed.
									setResult(1, intent);
									finish();
								} else {
									toast("修改地址失败，请重新修改。");
								}
							} catch (Exception e) {
								e.printStackTrace();
							}

						}

						@Override
						public void onFailure(HttpException exception,
								String message) {
							dismissLoadDialog();
							// On a network failure the form stays open with its input, so the user
							// can tap the button again.
							toast("网络不佳，请检查网络");
						}
					});
		}

	}

	@Override
	public void destroyResouce() {
		
		

	}
	
}
