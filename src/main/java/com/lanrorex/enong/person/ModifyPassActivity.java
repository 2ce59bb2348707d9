package com.lanrorex.enong.person;

import android.widget.EditText;

import com.lanrorex.enong.R;
import com.lanrorex.enong.activity.BaseActivity;

public class ModifyPassActivity extends BaseActivity {

	private EditText username;

	@Override
	public int setViewid() {
		return R.layout.activity_modifypass_layout;
	}

	@Override
	public void initView() {
		username=(EditText)getView(R.id.et_forget_username);
		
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
}
