/*
 * Resets an account password in two server steps. Tapping the code button posts the typed phone
 * number to request a verification code. The confirm button checks the phone, code and new
 * password, then posts them with the push registration ID. A successful code request starts a
 * Handler-driven countdown that keeps the code button disabled for about sixty seconds, and a
 * successful reset closes this screen and opens LoginActivity. Both requests in flight are kept as
 * HttpHandler fields so destroyResouce can cancel them.
 */
package com.lanrorex.enong.activity;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.jpush.android.api.JPushInterface;

import com.lanrorex.enong.R;
import com.lanrorex.enong.utils.JsonUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

public class ForgetPassActivity extends BaseActivity implements View.OnClickListener {


	/**
	 * _ma holds the text sent as the "code" parameter in requestData, although it is bound to the
	 * view et_forget_password.
	 */
	private EditText _phone, _ma;
	
	private EditText _pass = null;

	private Button btMa;

	/**
	 * Kept so destroyResouce can cancel a request that is still running when the screen is torn
	 * down.
	 */
	private HttpHandler<String> maHandler, requestHandler;

	@Override
	public int setViewid() {
		return R.layout.activity_forgetpass_layout;
	}

	@Override
	public void initView() {
		_phone = getView(R.id.et_forget_username);
		_ma = getView(R.id.et_forget_password);
		getView(R.id.bt_forget_sure).setOnClickListener(this);
		_pass = getView(R.id.et_forget_newpass);
		btMa = getView(R.id.bt_forget_ma);
		btMa.setOnClickListener(this);
	}

	@Override
	public void initData() {

	}

	/**
	 * Seconds left on the code button: 60 at rest, and set back to 60 when the countdown ends.
	 */
	private int curIndex = 60;

	// Counts the code button down once per second, then re-enables it
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Worked trace: starting at 60, the button shows (60), (59) … (1), one message per
			// second. The message that finds 0 re-enables the button and restores the label and
			// the count, about 60 seconds in all.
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

	/**
	 * Posts the phone number as typed, without the checks requestData applies. Only a JSON code of
	 * 10000 starts the countdown; any other code leaves the button as it is.
	 */
	private void sendMa() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("utel", _phone.getText().toString());
		maHandler = getRequstClient().doPOST("https://api.example/api/user/sendmess", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						try {
							int code = JsonUtil.getJsonCode(response.result,
									ForgetPassActivity.this);
							maHandler = null;
							if (code == 10000) {
								// handleMessage ignores the message value, so any message drives
								// one tick.
								handler.sendEmptyMessage(1);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						toast(getResources().getString(R.string.net_error));
					}
				});

	}

	@Override
	public void requestData() {
		String phone = _phone.getText().toString().trim();
		String ma = _ma.getText().toString().trim();				
		String pass = _pass.getText().toString().trim();

		if (TextUtils.isEmpty(phone)) {
			toast("请输入手机号");
			_phone.requestFocus();
			return;
		}

		// Only the length is checked, so any 11-character input passes, digits or not.
		if (phone.length() != 11) {
			toast("请输入正确格式的手机号");
			return;
		}

		if (TextUtils.isEmpty(ma)) {
			toast("请输入验证码");
			return;
		}
		if(TextUtils.isEmpty(pass)){
			toast("请输入新密码");
			return;
		}

		RequestParams params = new RequestParams();
		params.addBodyParameter("utel", phone);
		params.addBodyParameter("code", ma);
		params.addBodyParameter("pswd", pass);
		params.addBodyParameter("regid", JPushInterface.getRegistrationID(this));
		requestHandler = getRequstClient().doPOST("https://api.example/api/user/findpswd", params,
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
							boolean flag = JsonUtil.isCodeSuccess(
									response.result, ForgetPassActivity.this);
							// finish runs before startActivity, so pressing back from
							// LoginActivity does not return to this screen.
							if (flag) {
								finish();
								startActivity(LoginActivity.class);
							}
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

	@Override
	public void destroyResouce() {
		// Cancels whichever requests are still held and drops both references.
		if (maHandler != null) {
			maHandler.cancel();
		}
		maHandler = null;

		if (requestHandler != null) {
			requestHandler.cancel();
		}
		requestHandler = null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.bt_forget_ma:
			sendMa();
			break;

		case R.id.bt_forget_sure:
			requestData();
			break;

		}
	}

}
