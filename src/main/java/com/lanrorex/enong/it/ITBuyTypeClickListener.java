/*
 * A callback that receives the clicked View together with a boolean flag passed in by the caller.
 */
package com.lanrorex.enong.it;

import android.view.View;

/**
 * 此接口用来监听并对应点击控件的监听
 * 
 */
public interface ITBuyTypeClickListener {
	public void Click(View view, boolean isResume);
}
