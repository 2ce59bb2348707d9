/*
 * Runs account registration. The user asks for a verification code for a phone number, then fills
 * in the code and a password, ticks the agreement image and submits. The register POST response is
 * parsed into a UserInfo, which is used to log in to the EaseMob chat service. Only after that
 * login succeeds is the user stored and the activity finished with result 302. After the server
 * confirms the code was sent, the handler drives a one-second countdown on the code button.
 * requestHandler holds the request in flight so destroyResouce can cancel it.
 */
package com.lanrorex.enong.activity;

import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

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

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

	private Button btMa;
	private EditText et_phone, et_ma, et_password;
	private HttpHandler<String> requestHandler;
	private HttpHandler<String> sendHandler;
	private BaseApplication mApplication;
	private TextView tvInfo = null;
	/**
	 * Agreement state. Each tap on iv flips it, and requestData refuses to submit while it is
	 * false.
	 */
	private boolean isPermisson = false;
	/**
	 * Seconds left on the code-button countdown. The handler resets it to 60 when it reaches zero.
	 */
	private int curIndex = 60;
	private ImageView iv = null;
	/**
	 * Each message, whatever its what value, disables the button, shows the count, decrements it
	 * and reposts itself one second later. At zero the button is re-enabled and the count reset.
	 * For example, starting from 60 the button reads (60), (59) … (1), and about 60 seconds later
	 * it shows its label again.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (curIndex > 0) {
				btMa.setEnabled(false);
				btMa.setText("(" + curIndex + ")");
				curIndex--;
				handler.sendEmptyMessageDelayed(0, 1000);
			} else {
				btMa.setEnabled(true);
				btMa.setText("获取验证码");
				curIndex = 60;
			}
		};
	};

	@Override
	public int setViewid() {
		return R.layout.activity_register_layout;
	}

	@Override
	public void initView() {
		iv = getView(R.id.register);
		tvInfo = getView(R.id.tv_register);
		iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Flips the flag and swaps the icon so the image acts as the agreement checkbox.
				isPermisson = !isPermisson;
				if (isPermisson) {
					iv.setImageResource(R.drawable.ic_v2);
				} else {
					iv.setImageResource(R.drawable.ic_v1);
				}
			}
		});
		// Underlines the agreement text so it reads as a link to RegisterInfoActivity.
		tvInfo.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tvInfo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(RegisterInfoActivity.class);
			}
		});
		et_phone = getView(R.id.et_register_phone);
		et_ma = getView(R.id.et_register_ma);
		et_password = getView(R.id.et_register_password);
		getView(R.id.iv_register_back).setOnClickListener(this);
		btMa = getView(R.id.bt_register_getm);
		btMa.setOnClickListener(this);
		getView(R.id.bt_register_submit).setOnClickListener(this);
	}

	@Override
	public void initData() {
		mApplication = (BaseApplication) getApplication();
	}

	@Override
	public void requestData() {
		final String phone = et_phone.getText().toString().trim();
		String ma = et_ma.getText().toString().trim();
		String password = et_password.getText().toString().trim();
		// The checks run in order and stop at the first failure, so only one toast appears. The
		// phone must be exactly 11 characters after trimming; its content is not checked for
		// digits.
		if (TextUtils.isEmpty(phone)) {
			toast("请输入手机号");
			et_phone.requestFocus();
		} else if (phone.length() != 11) {
			toast("请输入正确格式手机号");
			et_phone.requestFocus();
		} else if (TextUtils.isEmpty(ma)) {
			et_ma.requestFocus();
			toast("请输入验证码");
		} else if (TextUtils.isEmpty(password)) {
			toast("请输入密码");
			et_password.requestFocus();
		}else if (!isPermisson) {
			toast("请您勾选同意注册协议");
		}else {
			RequestParams params = new RequestParams();
			params.addBodyParameter("utel", phone);
			params.addBodyParameter("pswd", password);
			params.addBodyParameter("code", ma);
			// Sends the JPush registration id along with the new account.
			params.addBodyParameter("regid",
					JPushInterface.getRegistrationID(this));
			// The loading dialog opened in onStart is dismissed in both onSuccess and onFailure.
			requestHandler = getRequstClient().doPOST(
					"https://shop.example/api/user/register", params,
					new RequestCallBack<String>() {
						@Override
						public void onStart() {
							super.onStart();
							showLoadingDialog();
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							dismissLoadDialog();
							// If parsing yields null, the callback returns before login. A parse
							// exception is only printed. In both cases the user stays on this
							// screen.
							try {
								final UserInfo userinfo = (UserInfo) JsonUtil
										.getJsonSource(
												responseInfo.result,
												RegisterActivity.this,
												UserInfo.class);
								if (userinfo == null) {
									dismissLoadDialog();
									return;
								}
								login(userinfo);
							} catch (Exception e) {
								e.printStackTrace();
							}
							// Cleared so destroyResouce does not try to cancel a finished request.
							// The early return on a null user skips this line.
							requestHandler = null;
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							dismissLoadDialog();
							toast("当前网络错误");
							requestHandler = null;
						}
					});
		}
	}

	/**
	 * Logs in to chat with the mobtel and mobpswd from the server's UserInfo. Only on success is
	 * the user put in the application and SharedPreferences, marked logged in, and the activity
	 * finished with result 302. On error only a toast is shown and the form stays open.
	 */
	private void login(final UserInfo userInfo) {
		EMChatManager.getInstance().login(userInfo.getMobtel(), userInfo.getMobpswd(), new EMCallBack() {
			
			@Override
			public void onSuccess() {
				BaseApplication.getApplication().setUserInfo(userInfo);
				SPUtils.saveUserInfo(RegisterActivity.this, userInfo);
				requestHandler=null;
				BaseApplication.getApplication().setLogin(true);
				RegisterActivity.this.setResult(302);
				RegisterActivity.this.finish();
			}
			
			@Override
			public void onProgress(int arg0, String arg1) {
				
			}
			
			@Override
			public void onError(int arg0, String arg1) {
				// The toast is posted with runOnUiThread, so it is shown on the UI thread
				// whichever thread the chat callback arrives on.
				RegisterActivity.this.runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(getApplicationContext(), "环信登录失败",
								Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
	}

	@Override
	public void destroyResouce() {
		// Cancels any register or code request still pending when the activity is torn down.
		if (requestHandler != null)
			requestHandler.cancel();
	}

	/**
	 * Posts the untrimmed phone text as typed, without validation. A response code of 10000 starts
	 * the button countdown.
	 */
	private void sendMa() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("utel", et_phone.getText().toString());
		requestHandler = getRequstClient().doPOST(
				"https://shop.example/api/user/sendmess", params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							int code = JsonUtil.getJsonCode(responseInfo.result,
									RegisterActivity.this);
							if (code == 10000) {
								// The handler ignores the what value, so this message simply
								// starts the countdown chain.
								handler.sendEmptyMessage(1);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						toast("当前网络错误");
					}
				});
	}

	@Override
	public void onClick(View v) {
		// Routes the back arrow, the get-code button and the submit button.
		switch (v.getId()) {
		case R.id.iv_register_back:
			finish();
			break;
		case R.id.bt_register_getm:
			sendMa();
			break;
		case R.id.bt_register_submit:
			requestData();
			break;
		}
	}

}
