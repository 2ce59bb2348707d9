/*
 * Hosts five bottom tabs and swaps one fragment at a time into the content frame. initData
 * restores the saved user when a token is stored, then shows the home fragment. A tab click marks
 * that tab selected and replaces the fragment, creating the buy and profile fragments on first
 * use. The profile tab sends a user without a token to login instead, and a second back press
 * within two seconds ends the process.
 */
package com.lanrorex.enong.home;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.jalberel.enong.fragment.BuyFragment;
import com.jalberel.enong.fragment.HomeFragment;
import com.jalberel.enong.fragment.MapFragment;
import com.jalberel.enong.fragment.MyFragment;
import com.jalberel.enong.fragment.ThirdPageFragment;
import com.lanrorex.enong.R;
import com.lanrorex.enong.activity.BaseActivity;
import com.lanrorex.enong.activity.LoginActivity;
import com.lanrorex.enong.app.BaseApplication;
import com.lanrorex.enong.utils.SPUtils;

public class HomeActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout l1, l2, l3, l4, l5;
	private FragmentManager manager;
	private HomeFragment homeFragment;
	private BuyFragment buyFragment;
	private ThirdPageFragment thirdPageFragment;
	private MyFragment myFragment;
	private MapFragment mapFragment;
	/**
	 * Time of the last back press, which onKeyDown uses for the two-second exit window.
	 */
	private long millions = 0;
	@Override
	public int setViewid() {
		return R.layout.activity_home_layout;
	}

	@Override
	public void initView() {
		l1 = (LinearLayout) getView(R.id.ll_home);
		l2 = (LinearLayout) getView(R.id.ll_home_buy);
		l3 = (LinearLayout) getView(R.id.ll_home_produce);
		l4 = (LinearLayout) getView(R.id.ll_home_car);
		l5 = (LinearLayout) getView(R.id.ll_home_my);
		l1.setOnClickListener(this);
		l2.setOnClickListener(this);
		l3.setOnClickListener(this);
		l4.setOnClickListener(this);
		l5.setOnClickListener(this);
	}
	
	/**
	 * Returns to the home tab, reselecting both its fragment and its tab highlight.
	 */
	public void backStart(){
		setFragment(homeFragment);
		setTagModel(l1, l2, l3, l4, l5);
	}

	@Override
	public void initData() {
		BaseApplication application = (BaseApplication) getApplication();
		// The user is restored before any tab handler runs, so the profile tab can check the
		// token.
		boolean flag = SPUtils.contains(this, "token");
		if (flag)
			application.setUserInfo(SPUtils.getUserInfo(this));

		setTagModel(l1, l2, l3, l4, l5);
		// The home, third-page and map fragments are created up front; manager must be set before
		// setFragment is first called.
		homeFragment = new HomeFragment();
		thirdPageFragment = new ThirdPageFragment();
		manager = this.getSupportFragmentManager();
		mapFragment = new MapFragment();
		setFragment(homeFragment);
	}

	@Override
	public void requestData() {

	}

	@Override
	public void destroyResouce() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_home:
			setTagModel(l1, l2, l3, l4, l5);
			setFragment(homeFragment);
			break;
		case R.id.ll_home_buy:
			if (buyFragment == null)
				buyFragment = new BuyFragment();
			setFragment(buyFragment);
			setTagModel(l2, l1, l3, l4, l5);
			break;
		case R.id.ll_home_produce:
			setTagModel(l3, l1, l2, l4, l5);
			setFragment(thirdPageFragment);
			break;
		case R.id.ll_home_car:
			setTagModel(l4, l2, l3, l1, l5);
			setFragment(mapFragment);
			break;
		case R.id.ll_home_my:
			// Without a token, the selected tab and the fragment stay unchanged and login opens.
			if (TextUtils.isEmpty(BaseApplication.getApplication().getUserInfo().getToken())) {
				toast("您还未登录，请您先登录");
				startActivity(LoginActivity.class);
				break;
			}
			if (myFragment == null)
				myFragment = new MyFragment();
			setFragment(myFragment);
			setTagModel(l5, l2, l3, l4, l1);
			break;
		default:
			break;
		}
	}

	// the first layout is marked as the selected tab, the others are cleared
	private void setTagModel(LinearLayout l1, LinearLayout l2,
			LinearLayout l3, LinearLayout l4, LinearLayout l5) {
		l1.setSelected(true);
		l2.setSelected(false);
		l3.setSelected(false);
		l4.setSelected(false);
		l5.setSelected(false);
	}

	private void setFragment(Fragment f) {
		// Skips a fragment that is already attached, so tapping the current tab again commits
		// nothing.
		if (f.isAdded())
			return;
		FragmentTransaction transaction = manager.beginTransaction();
		transaction.replace(R.id.fl_home_fragment, f);
		transaction.commit();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
			long cur = System.currentTimeMillis();
			// A press within 2000 ms of the previous one exits; otherwise the time is stored and a
			// hint shown. For example, presses at 10000 and 11500 exit, but presses at 10000 and
			// 12500 do not.
			if ((cur-millions) < 2000) {
				System.exit(0);
			}else {
				millions = cur;
				toast("再次点击退出程序");
			}
			// The back key is always consumed here, so the default back behaviour never runs for
			// it.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
