/*
 * Signs a user in with a phone number and password in two stages. requestData checks the fields
 * and posts them with the push registration ID. A UserInfo parsed from the reply is then used to
 * log into the EMChatManager chat service. Whether that chat login succeeds or fails, the user
 * info is stored in the application and in SPUtils, the login flag is set and the screen finishes
 * with result 202. The register screen is opened for result 301, and a 302 reply from it also ends
 * this screen with 202.
 */
package com.lanrorex.enong.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import cn.jpush.android.api.JPushInterface;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.jalberel.enong.bean.UserInfo;
import com.lanrorex.enong.R;
import com.lanrorex.enong.app.BaseApplication;
import com.lanrorex.enong.utils.JsonUtil;
import com.lanrorex.enong.utils.SPUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

	private EditText et_name = null, et_password = null;

	private HttpHandler<String> requestHandler = null;

	/**
	 * Rebuilt on each login attempt and cleared in destroyResouce.
	 */
	private RequestParams params = null;

	private BaseApplication application;

	@Override
	public int setViewid() {
		return R.layout.activity_login_layout;
	}

	@Override
	public void initView() {
		this.getView(R.id.bt_login_forget).setOnClickListener(this);
		this.getView(R.id.bt_login_login).setOnClickListener(this);
		this.getView(R.id.tv_log_register).setOnClickListener(this);
		this.getView(R.id.iv_login_back).setOnClickListener(this);

		et_name = this.getView(R.id.et_login_username);
		et_password = this.getView(R.id.et_login_password);
	}

	@Override
	public void initData() {

		application = (BaseApplication) this.getApplication();

		// Pre-fills the phone number saved by an earlier successful login.
		if (!TextUtils.isEmpty(SPUtils.getTel(this))) {
			et_name.setText(SPUtils.getTel(this));
		}
	}

	@Override
	public void requestData() {
		String userName = et_name.getText().toString().trim();
		String password = et_password.getText().toString().trim();

		if (TextUtils.isEmpty(userName)) {
			toast("请输入用户名");
			et_name.requestFocus();
			return;
		}

		if (TextUtils.isEmpty(password)) {
			toast("请输入密码");
			et_password.requestFocus();
			return;
		}
		params = new RequestParams();
		params.addBodyParameter("utel", userName);
		params.addBodyParameter("pswd", password);
		params.addBodyParameter("regid", JPushInterface.getRegistrationID(this));
		requestHandler = getRequstClient().doPOST("https://api.example/api/user/login", params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
						showLoadingDialog();
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {

						try {
							UserInfo userInfo = JsonUtil.getJsonSource(
									response.result, LoginActivity.this,
									UserInfo.class);

							// A null UserInfo closes the dialog and leaves the user on this
							// screen.
							if (userInfo == null) {
								dismissLoadDialog();
								return;
							}
							// The chat login uses the mobtel and mobpswd from the server reply,
							// not the fields typed here.
							login(userInfo.getMobtel(), userInfo.getMobpswd(),
									userInfo);
							Log.i("aaaa", userInfo.getMobtel());

						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dismissLoadDialog();
						toast(getResources().getString(R.string.net_error));
					}
				});
	}

	/**
	 * The loading dialog stays open until one of these callbacks runs. Both callbacks close it
	 * through runOnUiThread, so the view change happens on the main thread.
	 */
	private void login(String username, String password,
			final UserInfo userInfo) {
		EMChatManager.getInstance().login(username, password, new EMCallBack() {

			@Override
			public void onSuccess() {
				
				LoginActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						dismissLoadDialog(); // 隐藏对话框
					}
				});

				application.setUserInfo(userInfo);
				SPUtils.saveUserInfo(LoginActivity.this, userInfo);
				// Only the success path saves the phone number, taken from getMobile; initData
				// pre-fills it on the next visit.
				SPUtils.saveTel(LoginActivity.this, userInfo.getMobile());
				// 202 tells the caller that a login finished.
				setResult(202);
				requestHandler = null;
				BaseApplication.getApplication().setLogin(true);
				finish();
			}

			@Override
			public void onProgress(int progress, String status) {
			}

			@Override
			public void onError(int code, String error) {
				LoginActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						dismissLoadDialog(); // 隐藏对话框
					}
				});
				// A failed chat login still completes the app login, with the same steps except
				// saving the phone number.
				application.setUserInfo(userInfo);
				SPUtils.saveUserInfo(LoginActivity.this, userInfo);
				setResult(202);
				requestHandler = null;
				BaseApplication.getApplication().setLogin(true);
				finish();
			}
		});
	}

	@Override
	public void destroyResouce() {
		params = null;
		if (requestHandler != null) {
			requestHandler.cancel();
		}
		requestHandler = null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_login_back:// 返回
			finish();
			break;
		case R.id.bt_login_forget:// 忘记密码
			startActivityByAniamtion(ForgetPassActivity.class);
			break;
		case R.id.bt_login_login:
			requestData();
			break;
		case R.id.tv_log_register:
			// Request code 301 is matched in onActivityResult below.
			startActivityForResult(RegisterActivity.class, 301);
			break;
		}

	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A 302 result from the register screen is passed on as 202 and this screen closes, the
		// same outcome a completed login gives.
		if (requestCode == 301
				&& resultCode == 302) {
			setResult(202);
			finish();
		}
	}
}
