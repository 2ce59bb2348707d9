/*
 * Shows the personal page: a name and avatar area plus a list of feature entries, each opening its
 * own screen when clicked. initView binds the views and sends all their clicks to onClick, while
 * initData and onResume fill the name and avatar from the user held by BaseApplication. Login
 * state decides which controls are usable: setEnable switches the feature entries together, and
 * the name and avatar stay clickable only when logged out. Login and settings are opened for a
 * result, and onActivityResult moves the page between the logged-in and logged-out states based on
 * the codes they return.
 */
package com.jalberel.enong.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrorex.enong.R;
import com.lanrorex.enong.activity.LoginActivity;
import com.lanrorex.enong.app.BaseApplication;
import com.lanrorex.enong.home.HomeActivity;
import com.lanrorex.enong.person.ExpertValidateActivity;
import com.lanrorex.enong.person.FeedbackActivity;
import com.lanrorex.enong.person.GetQuestionActivity;
import com.lanrorex.enong.person.ManagerShopActivity;
import com.lanrorex.enong.person.MeasureSoil;
import com.lanrorex.enong.person.MyAccount;
import com.lanrorex.enong.person.MyCollectActivity2;
import com.lanrorex.enong.person.MyMessageActivity;
import com.lanrorex.enong.person.MyOrderActivity;
import com.lanrorex.enong.person.RealNameValidateActivity;
import com.lanrorex.enong.person.RenMessureActivity;
import com.lanrorex.enong.person.SettingActivity;
import com.lanrorex.enong.person.StoreValidateActivity;
import com.lanrorex.enong.receiver.JpushReceiver;
import com.lanrorex.enong.utils.ImageLoaderUtils;
import com.lanrorex.enong.utils.Tools;
import com.lanrorex.enong.widget.CircleImageView;

public class MyFragment extends BaseFragment implements View.OnClickListener {

	private ImageView myHead;
	private TextView cetuGunli;
	private TextView cetuRenZheng;
	private TextView dayi;
	private TextView guanliShop;
	private BaseApplication mApplication;
	/**
	 * Set once in onCreate to whether the application held user info at that moment.
	 */
	private boolean flag;
	private TextView _name;
	/**
	 * Bound to the same view id as myHead, so both fields refer to one avatar view.
	 */
	private CircleImageView image;
	private TextView expertValidate;
	private TextView storeValidate;
	private TextView myOrder;
	private TextView myCollect;
	private TextView myMessage;
	private TextView realNameValidate;
	private TextView feedback;
	private TextView setting;
	private TextView zhanghu;

	@Override
	public int setViewId() {

		return R.layout.fragment_my_layout;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseApplication app = (BaseApplication) mActivity.getApplication();
		flag = !Tools.ObjIsNull(app.getUserInfo());
	}

	@Override
	public void initView(View view) {
		cetuGunli = (TextView) view.findViewById(R.id.tv_my_cetuGuanLi);
		cetuRenZheng = (TextView) view.findViewById(R.id.tv_my_cetuRenZheng);
		dayi = (TextView) view.findViewById(R.id.tv_my_dayi);
		guanliShop = (TextView) view.findViewById(R.id.tv_my_shopGuanli);
		zhanghu = (TextView) view.findViewById(R.id.tv_my_zhanghu);
		cetuGunli.setOnClickListener(this);
		cetuRenZheng.setOnClickListener(this);
		dayi.setOnClickListener(this);
		guanliShop.setOnClickListener(this);
		zhanghu.setOnClickListener(this);

		myHead = (ImageView) view.findViewById(R.id.iv_my_head);

		_name = (TextView) view.findViewById(R.id.tv_my_name);
		_name.setOnClickListener(this);
		image = (CircleImageView) view.findViewById(R.id.iv_my_head);

		image.setOnClickListener(this);
		expertValidate = (TextView) view.findViewById(R.id.tv_my_noji);
		expertValidate.setOnClickListener(this);
		storeValidate = (TextView) view.findViewById(R.id.tv_my_kaidian);
		storeValidate.setOnClickListener(this);
		myOrder = (TextView) view.findViewById(R.id.tv_my_order);
		myOrder.setOnClickListener(this);
		myCollect = (TextView) view.findViewById(R.id.tv_my_collect);
		myCollect.setOnClickListener(this);
		myMessage = (TextView) view.findViewById(R.id.tv_my_message);
		myMessage.setOnClickListener(this);
		feedback = (TextView) view.findViewById(R.id.tv_my_fankui);
		feedback.setOnClickListener(this);
		setting = (TextView) view.findViewById(R.id.tv_my_setting);
		setting.setOnClickListener(this);
		realNameValidate = (TextView) view.findViewById(R.id.tv_my_renzheng);
		realNameValidate.setOnClickListener(this);
		// A tag of 1 from the push receiver shows the message icon and any other value shows the
		// chart icon. setCompoundDrawables draws with the drawable's current bounds, so the bounds
		// are first set to its minimum size or the icon would not appear.
		if (JpushReceiver.tag == 1) {
			Drawable nav_up = getResources().getDrawable(R.drawable.pic_message);
			nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
			myMessage.setCompoundDrawables(nav_up, null, null, null); // 设置左图标
		} else {
			Drawable nav_up = getResources().getDrawable(R.drawable.ic_chart);
			nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
			myMessage.setCompoundDrawables(nav_up, null, null, null); // 设置左图标
		}

	}

	@Override
	public void requestData() {
	}

	@Override
	public void destoryResouce() {

	}

	@Override
	public void initData() {
		// Builds the avatar address by appending the user's head path to the image base address,
		// with ic_icon shown until it loads.
		ImageLoaderUtils.displayPic("http://images.example/" + BaseApplication.getApplication().getUserInfo().getUhead(), myHead, R.drawable.ic_icon);
		mApplication = (BaseApplication) mActivity.getApplication();
		// A missing user or an empty token counts as logged out, so the entries are disabled and
		// the name and avatar stay clickable to start login. Otherwise the entries are enabled,
		// the name and avatar are locked, and the name shows the user name.
		if (mApplication.getUserInfo() == null || TextUtils.isEmpty(mApplication.getUserInfo().getToken())) {
			setEnable(false);
			return;
		}else{
			setEnable(true);
			_name.setEnabled(false);
			image.setEnabled(false);
			_name.setText(mApplication.getUserInfo().getUname());
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 201 is the request code used when login is opened from the name or avatar, and a 202
		// result is handled as a successful login. 305 is the settings request code and 306 its
		// sign-out result, which restores the logged-out look, shows a login prompt as the name
		// and calls backStart on the host, which must be a HomeActivity for the cast to succeed.
		if (requestCode == 201 && resultCode == 202) {
			setEnable(true);
			_name.setEnabled(false);
			image.setEnabled(false);
			_name.setText(mApplication.getUserInfo().getUname());
		} else if (requestCode == 305 && resultCode == 306) {// 退出登录的处理
			_name.setEnabled(true);
			image.setEnabled(true);
			image.setBackgroundResource(R.drawable.tt);
			setEnable(false);
			_name.setText("点击登录");
			HomeActivity homeActivity = (HomeActivity) mActivity;
			homeActivity.backStart();

		}
	}

	@Override
	public void onResume() {
		super.onResume();
		_name.setEnabled(false);
		image.setEnabled(false);
		// Reads the user through mApplication, which is assigned in initData, so initData has to
		// run before this. The avatar is reloaded on every resume, with loading as the
		// placeholder.
		_name.setText(mApplication.getUserInfo().getUname());
		ImageLoaderUtils.displayPic("http://images.example/" + mApplication.getUserInfo().getUhead(), image,R.drawable.loading);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		// Name and avatar both open login with request code 201 so that onActivityResult can
		// refresh the page afterwards.
		case R.id.tv_my_name:
			intent = new Intent(mActivity, LoginActivity.class);
			startActivityForResult(intent, 201);
			break;
		case R.id.iv_my_head:
			intent = new Intent(mActivity, LoginActivity.class);
			startActivityForResult(intent, 201);
			break;
		case R.id.tv_my_cetuRenZheng:
			startActivity(RenMessureActivity.class);
			break;
		case R.id.tv_my_cetuGuanLi:
			startActivity(MeasureSoil.class);
			break;
		case R.id.tv_my_shopGuanli:
			startActivity(ManagerShopActivity.class);
			break;
		case R.id.tv_my_renzheng:
			startActivity(RealNameValidateActivity.class);
			break;
		case R.id.tv_my_noji:
			startActivity(ExpertValidateActivity.class);
			break;
		case R.id.tv_my_kaidian:
			startActivity(StoreValidateActivity.class);
			break;
		case R.id.tv_my_order:
			startActivity(MyOrderActivity.class);
			break;
		case R.id.tv_my_zhanghu:
			startActivity(MyAccount.class);
			break;
		case R.id.tv_my_collect:
			intent = new Intent(mActivity, MyCollectActivity2.class);
			// The collection screen receives isCollect set to true.
			intent.putExtra("isCollect", true);
			startActivity(intent);
			break;
		case R.id.tv_my_dayi:
			// An expert status of 0 shows a toast instead of opening the Q&A screen, and any other
			// value opens it.
			if (BaseApplication.getApplication().getUserInfo().getExpertstatus() == 0)
				toast("您不是农技专家 , 不能进入专家答疑");
			else {
				startActivity(GetQuestionActivity.class);
			}
			break;
		case R.id.tv_my_message:
			// Opening messages clears the unread marker by restoring the chart icon and resetting
			// the receiver's tag to 0, so initView also picks the chart icon next time.
			Drawable nav_up = getResources().getDrawable(R.drawable.ic_chart);
			nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
			myMessage.setCompoundDrawables(nav_up, null, null, null); // 设置左图标
			JpushReceiver.tag = 0;
			intent = new Intent(mActivity, MyMessageActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_my_fankui:
			startActivity(FeedbackActivity.class);
			break;
		case R.id.tv_my_setting:
			intent = new Intent(mActivity, SettingActivity.class);
			// Settings is opened with request code 305 so that a sign-out there, returned as 306,
			// is handled in onActivityResult.
			startActivityForResult(intent, 305);
			break;
		}
	}

	/**
	 * Enables or disables the eleven feature entries together. The name, avatar, feedback and
	 * settings views are left untouched, and callers set the name and avatar separately.
	 */
	private void setEnable(boolean flag) {
		expertValidate.setEnabled(flag);
		storeValidate.setEnabled(flag);
		myOrder.setEnabled(flag);
		myCollect.setEnabled(flag);
		myMessage.setEnabled(flag);
		realNameValidate.setEnabled(flag);
		cetuGunli.setEnabled(flag);
		cetuRenZheng.setEnabled(flag);
		guanliShop.setEnabled(flag);
		zhanghu.setEnabled(flag);
		dayi.setEnabled(flag);
	}

}
