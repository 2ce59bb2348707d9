/*
 * Shows the help text passed in the "help" intent extra; if the extra is missing or empty, the
 * layout's own text stays.
 */
package com.lanrorex.enong.person;

import android.text.TextUtils;
import android.widget.TextView;

import com.lanrorex.enong.R;
import com.lanrorex.enong.activity.BaseActivity;

/**
 * 帮助界面
 */
public class HelpActivity extends BaseActivity {
	private TextView text;
	@Override
	public int setViewid() {
		return R.layout.activity_help;
	}

	@Override
	public void initView() {
		text=(TextView) getView(R.id.tv_help_text);

	}

	@Override
	public void initData() {
		String hello=getIntent().getStringExtra("help");
		if(!TextUtils.isEmpty(hello)){
			text.setText(hello);
		}
	}

	@Override
	public void requestData() {

	}

	@Override
	public void destroyResouce() {

	}
}
