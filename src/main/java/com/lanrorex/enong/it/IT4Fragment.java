/*
 * Lists the hooks a fragment must supply: a layout id, setup given its View, data loading and
 * cleanup.
 */
package com.lanrorex.enong.it;

import android.view.View;

public interface IT4Fragment {
	public abstract int setViewId();

	public abstract void initView(View view);

	public abstract void initData();

	public abstract void requestData();

	public abstract void destoryResouce();

}
