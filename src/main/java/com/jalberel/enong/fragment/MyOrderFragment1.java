/*
 * Hosts one child list in its frame layout. For the car type it hides the radio group and shows
 * MyOrderFragment3. Otherwise the radio group picks which MyOrderFragment2 is shown, starting with
 * type 1. shown tracks the last child so that it can be removed together with this page.
 */
package com.jalberel.enong.fragment;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RadioGroup;

import com.lanrorex.enong.R;
import com.lanrorex.enong.utils.Constant;

/**
 * 我的订单的一页：参数 type 为 Constant.TYPE_EBUY 时是商城订单（待付款、已付款两个列表），
 * 为 Constant.TYPE_CAR 时是车辆订单。
 */
public class MyOrderFragment1 extends BaseFragment {
	private Fragment shown;

	@Override
	public int setViewId() {
		return R.layout.fragment_my_order_1;
	}

	@Override
	public void initView(View view) {
		RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.fragment_my_order_1_radioGroup);
		// Arguments with an int type must be set before display, because getArguments() is null
		// otherwise.
		if (getArguments().getInt("type") == Constant.TYPE_CAR) {
			radioGroup.setVisibility(View.GONE);
			show(new MyOrderFragment3());
			return;
		}
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Any checked id other than radioBtn2 maps to 1, so radioBtn1 shows unpaid orders.
				showOrders(checkedId == R.id.fragment_my_order_1_radioBtn2 ? 2 : 1);
			}
		});
		showOrders(1);
	}

	/** 1 为待付款订单，2 为已付款订单 */
	private void showOrders(int type) {
		// A fresh child fragment is created on every switch; nothing is reused between tabs.
		MyOrderFragment2 orders = new MyOrderFragment2();
		orders.setCurType(type);
		show(orders);
	}

	private void show(Fragment fragment) {
		// Kept so that onDestroyView can remove the current child.
		shown = fragment;
		getFragmentManager().beginTransaction().replace(R.id.fragment_my_order_1_framelayout, fragment).commit();
	}

	@Override
	public void onDestroyView() {
		// 切换到另一页时一并移除本页的列表
		if (isRemoving()) {
			getFragmentManager().beginTransaction().remove(shown).commit();
		}
		super.onDestroyView();
	}

	@Override
	public void initData() {
	}

	@Override
	public void requestData() {
	}

	@Override
	public void destoryResouce() {
	}
}
