/*
 * Launch screen that restores a saved user before routing on. If SharedPreferences hold a user
 * with a non-empty token, it logs in to chat; otherwise the handler fires after 1.5 seconds. Both
 * login outcomes also post to the handler after one second. The handler then opens IndexActivity
 * on first use or HomeActivity otherwise, and finishes this activity.
 */
package com.lanrorex.enong.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.jalberel.enong.bean.UserInfo;
import com.lanrorex.enong.app.BaseApplication;
import com.lanrorex.enong.home.HomeActivity;
import com.lanrorex.enong.utils.SPUtils;

public class SplashActivity extends Activity {

	/**
	 * Message ids 1 and 2 are not distinguished; every message navigates onward and finishes the
	 * splash.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			Intent intent = new Intent(SplashActivity.this, SPUtils.isFirstUse(SplashActivity.this) ? IndexActivity.class : HomeActivity.class);
			startActivity(intent);
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LoginMethod();
	}

	private void LoginMethod() {
		UserInfo userInfo = SPUtils.getUserInfo(this);
		if (userInfo != null && !TextUtils.isEmpty(userInfo.getToken())) {
			Log.i("info", userInfo.toString());
			login(userInfo);
		} else {
			handler.sendEmptyMessageDelayed(1, 1500);
		}
	}

	private void login(final UserInfo userInfo) {
		final BaseApplication application = BaseApplication.getApplication();
		EMChatManager.getInstance().login(userInfo.getMobtel(),
				userInfo.getMobpswd(), new EMCallBack() {

					// Restores the session by setting the user in the application, saving it back
					// to preferences and marking the application as logged in.
					public void onSuccess() {
						application.setUserInfo(userInfo);
						SPUtils.saveUserInfo(SplashActivity.this, userInfo);
						handler.sendEmptyMessageDelayed(2, 1000);
						BaseApplication.getApplication().setLogin(true);
					}

					public void onProgress(int progress, String status) {

					}

					public void onError(int code, String message) {
						SplashActivity.this.runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(getApplicationContext(), "登录失败",
										Toast.LENGTH_SHORT).show();
							}
						});
						// A failed login still moves on after one second, but the user is not
						// marked as logged in.
						handler.sendEmptyMessageDelayed(2, 1000);
					}
				});
	}

}
