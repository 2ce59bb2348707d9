/*
 * Base for fragments. onAttach stores the host cast to BaseActivity, and onCreateView inflates the
 * layout id from setViewId, then runs initView on the new view and initData, in that order.
 * onDestroy calls destoryResouce before the superclass. Helpers give the shared network client,
 * class-based navigation, short toasts and the screen height.
 */
package com.jalberel.enong.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.lanrorex.enong.activity.BaseActivity;
import com.lanrorex.enong.it.IT4Fragment;
import com.lanrorex.enong.net.NetTaskUtils;

/**
 * 所有 Fragment 的基类：加载布局，依次调用 initView、initData，销毁时调用 destoryResouce。
 */
public abstract class BaseFragment extends Fragment implements IT4Fragment {

	protected BaseActivity mActivity;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException if the host activity does not extend BaseActivity.
		mActivity = (BaseActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(setViewId(), container, false);
		initView(view);
		initData();
		return view;
	}

	@Override
	public void onDestroy() {
		destoryResouce();
		super.onDestroy();
	}

	public NetTaskUtils getClient() {
		return NetTaskUtils.init();
	}

	public void startActivity(Class<?> cls) {
		// mActivity is set only after onAttach, so call this once the fragment is attached.
		startActivity(new Intent(mActivity, cls));
	}

	public void toast(String msg) {
		Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
	}

	public int getScreenHeight() {
		return getResources().getDisplayMetrics().heightPixels;
	}
}
