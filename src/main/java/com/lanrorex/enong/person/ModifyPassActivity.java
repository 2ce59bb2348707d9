/*
 * Runs ForgetPassActivity's view, request and teardown logic over its own layout and also binds a
 * username field. initData is overridden empty, so whatever the parent does there does not run
 * here.
 */
package com.lanrorex.enong.person;

import android.widget.EditText;

import com.lanrorex.enong.R;
import com.lanrorex.enong.activity.ForgetPassActivity;

public class ModifyPassActivity extends ForgetPassActivity {

	private EditText username;

	@Override
	public int setViewid() {
		return R.layout.activity_modifypass_layout;
	}

	@Override
	public void initView() {
		super.initView();
		username=(EditText)getView(R.id.et_forget_username);
		
	}

	@Override
	public void initData() {
		
	}

	@Override
	public void requestData() {
		super.requestData();
	}

	@Override
	public void destroyResouce() {
		super.destroyResouce();
	}
}
