/*
 * Screen that only inflates its share layout through BaseActivity; its init, request and destroy
 * hooks do nothing.
 */
package com.lanrorex.enong.person;

import com.lanrorex.enong.R;
import com.lanrorex.enong.activity.BaseActivity;

/**
 * 分享给好友
 */
public class ShareActivity extends BaseActivity {

	@Override
	public int setViewid() {
		return R.layout.activity_share_layout;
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
