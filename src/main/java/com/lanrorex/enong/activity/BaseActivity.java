package com.lanrorex.enong.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.lanrorex.enong.dialog.LoadingDialog;
import com.lanrorex.enong.it.IT4BaseActivity;
import com.lanrorex.enong.net.NetTaskUtils;

/**
 * 所有页面的基类：设置布局，依次调用 initView、initData，销毁时调用 destroyResouce。
 */
public abstract class BaseActivity extends FragmentActivity implements IT4BaseActivity {

	private LoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView, which looks up views in it.
		setContentView(setViewid());
		initView();
		// initData runs after initView, so views found there are ready for data.
		initData();
	}

	@Override
	protected void onDestroy() {
		destroyResouce();
		// Dismissing before teardown keeps a still-showing dialog from staying attached to a
		// destroyed activity.
		dismissLoadDialog();
		super.onDestroy();
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int id) {
		return (T) findViewById(id);
	}

	public void toast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/** 居中显示的提示 */
	public void showCustomToast(String msg) {
		Toast toast = Toast.makeText(this, msg, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	public void showLoadingDialog() {
		// Created once per activity and reused on later calls.
		if (loadingDialog == null) {
			loadingDialog = LoadingDialog.createDialog(this);
		}
		// Not shown while the activity is finishing, and not shown a second time if it is already
		// up.
		if (!loadingDialog.isShowing() && !isFinishing()) {
			loadingDialog.show();
		}
	}

	public void dismissLoadDialog() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	public int getScreenWidth() {
		return getResources().getDisplayMetrics().widthPixels;
	}

	public NetTaskUtils getRequstClient() {
		return NetTaskUtils.init();
	}

	public void startActivity(Class<?> cls) {
		startActivity(new Intent(this, cls));
	}

	public void startActivityForResult(Class<?> cls, int requestCode) {
		startActivityForResult(new Intent(this, cls), requestCode);
	}

	public void startActivityByAniamtion(Class<?> cls) {
		startActivityByAniamtion(new Intent(this, cls));
	}

	public void startActivityByAniamtion(Intent intent) {
		startActivity(intent);
		// Must follow startActivity directly: the new screen slides in from the left and this one
		// fades out.
		overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.fade_out);
	}
}
