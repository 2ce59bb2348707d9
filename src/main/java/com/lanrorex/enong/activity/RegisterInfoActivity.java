/*
 * Shows the registration agreement from a bundled HTML asset in a WebView; the data, request and
 * cleanup hooks are empty.
 */
package com.lanrorex.enong.activity;

import android.view.View;
import android.webkit.WebView;

import com.lanrorex.enong.R;

public class RegisterInfoActivity extends BaseActivity {

	private WebView webView = null;

	@Override
	public int setViewid() {
		return R.layout.activity_info;
	}

	@Override
	public void initView() {
		webView = getView(R.id.web);
		webView.loadUrl("file:///android_asset/register.html");
		// Returning true consumes long presses, so the WebView's default long-press handling, such
		// as text selection, does not run.
		webView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});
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
