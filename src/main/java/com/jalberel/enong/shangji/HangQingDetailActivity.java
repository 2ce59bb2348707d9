/*
 * Shows the market-detail screen. It only supplies its layout to the base activity, and its other
 * hooks are empty.
 */
package com.jalberel.enong.shangji;

import com.lanrorex.enong.R;
import com.lanrorex.enong.activity.BaseActivity;

/**
 * 行情详情
 */
public class HangQingDetailActivity extends BaseActivity {

	@Override
	public int setViewid() {
		return R.layout.activity_hangqing_detail_layout;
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
