/*
 * Declares the setup and teardown steps an activity implementing it must supply.
 */
package com.lanrorex.enong.it;

public interface IT4BaseActivity {
	public abstract int setViewid();

	public abstract void initView();

	public abstract void initData();

	public abstract void requestData();

	public abstract void destroyResouce();

}
