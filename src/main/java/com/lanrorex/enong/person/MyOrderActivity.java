/*
 * Lets the user switch between two order lists, two MyOrderFragment1 instances that differ only in
 * the "type" argument, 201 or 202. Both are created in initData, which shows the first. Checking a
 * radio button swaps the matching fragment into one frame layout. replace needs fragmentManager,
 * which initData assigns.
 */
package com.lanrorex.enong.person;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import com.jalberel.enong.fragment.MyOrderFragment1;
import com.lanrorex.enong.R;
import com.lanrorex.enong.activity.BaseActivity;

public class MyOrderActivity extends BaseActivity {
	private RadioGroup radioGroup;
	private FragmentManager fragmentManager;
	/**
	 * Both fragments are created once and reused, so switching tabs does not build new instances.
	 */
	private MyOrderFragment1 eBuyFragment;
	private MyOrderFragment1 carFragment;
	@Override
	public int setViewid() {
		return R.layout.activity_my_order_layout;
	}

	@Override
	public void initView() {
		radioGroup=(RadioGroup) getView(R.id.activity_my_order_radioGroup);
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.activity_my_order_radioBtn1:
					replace(eBuyFragment);
					break;
				case R.id.activity_my_order_radioBtn2:
					replace(carFragment);
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * Replaces whatever fragment occupies the frame layout with the given one.
	 */
	private void replace(Fragment fragment) {
		FragmentTransaction beginTransaction = 
				fragmentManager.beginTransaction();
		beginTransaction.replace(R.id.activity_my_order_framelayout, fragment);
		beginTransaction.commit();
	}

	@Override
	public void initData() {
		fragmentManager=getSupportFragmentManager();
		eBuyFragment=new MyOrderFragment1();
		Bundle bundle=new Bundle();
		// Type 201 configures the fragment behind the first radio button.
		bundle.putInt("type", 201);
		eBuyFragment.setArguments(bundle);
		
		carFragment=new MyOrderFragment1();
		Bundle bundle1=new Bundle();
		// Type 202 configures the fragment behind the second radio button.
		bundle1.putInt("type", 202);
		carFragment.setArguments(bundle1);
		// Shows the first tab's list before any radio change occurs.
		replace(eBuyFragment);

	}

	@Override
	public void requestData() {

	}

	@Override
	public void destroyResouce() {

	}
}
