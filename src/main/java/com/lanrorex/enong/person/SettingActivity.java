/*
 * Settings screen that opens the change-password, help and about screens, and logs the user out.
 * BaseActivity uses setViewid for the layout and initView to make this activity the click listener
 * for the four rows, and onClick then dispatches on the clicked view's id.
 */
package com.lanrorex.enong.person;

import android.view.View;

import com.easemob.chat.EMChatManager;
import com.jalberel.enong.bean.UserInfo;
import com.lanrorex.enong.R;
import com.lanrorex.enong.activity.BaseActivity;
import com.lanrorex.enong.app.BaseApplication;
import com.lanrorex.enong.utils.SPUtils;

/**
 * 设置：修改密码、使用帮助、关于农服通和退出登录（退出后返回 306）
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

	@Override
	public int setViewid() {
		return R.layout.activity_setting_layout;
	}

	@Override
	public void initView() {
		getView(R.id.activity_setting_modify_pass).setOnClickListener(this);
		getView(R.id.activity_setting_use_help).setOnClickListener(this);
		getView(R.id.activity_setting_about_enong).setOnClickListener(this);
		getView(R.id.activity_setting_logout).setOnClickListener(this);
	}

	@Override
	public void initData() {
	}

	@Override
	public void requestData() {
	}

	@Override
	public void destroyResouce() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_setting_modify_pass:
			startActivity(ModifyPassActivity.class);
			break;
		case R.id.activity_setting_use_help:
			startActivity(UseHelpActivity.class);
			break;
		case R.id.activity_setting_about_enong:
			startActivity(AboutActivity.class);
			break;
		// Logout clears the chat session, the in-memory user and the login flag, and the stored
		// user record. It then hands result 306 to the screen that started this one and closes.
		case R.id.activity_setting_logout:
			EMChatManager.getInstance().logout();
			BaseApplication.getApplication().setUserInfo(new UserInfo());
			BaseApplication.getApplication().setLogin(false);
			// The "tel" key is not written by saveUserInfo, so the last phone number survives
			// logout.
			SPUtils.saveUserInfo(this, new UserInfo());
			setResult(306);
			finish();
			break;
		}
	}
}
