/*
 * Screen that only shows the soil result layout; none of its BaseActivity hooks load data or set
 * up views.
 */
package com.lanrorex.enong.person;

import com.lanrorex.enong.R;
import com.lanrorex.enong.activity.BaseActivity;

/**
 * 测土结果
 */
public class SoilResult extends BaseActivity {

	@Override
	public int setViewid() {
		return R.layout.activity_soil_result;
	}

	@Override
	public void initView() {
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
