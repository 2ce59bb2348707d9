/*
 * Shows one vehicle from the picking channel using only values passed in the launching Intent, and
 * lets the user call the owner or go on to payment. initView finds the views and wires the
 * picture, call and pay buttons. initData then writes the extras into those views, so it depends
 * on initView having run first. The pay button forwards the owner name, phone and addresses,
 * together with the signed-in user's name, to CarPayActivity. No network request is sent from this
 * screen.
 */
package com.lanrorex.enong.picking;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalberel.enong.bean.BeanCarDetile;
import com.lanrorex.enong.R;
import com.lanrorex.enong.activity.BaseActivity;
import com.lanrorex.enong.app.BaseApplication;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;

/**
 * 采摘频道车辆详细页，支付
 * 
 */
public class CarDetailActivity extends BaseActivity {
	private TextView tv_CarOwenerName;// 车主name
	private TextView tv_CarOwenerPhone;// 车型

	private TextView tv_CarPublishTime;// 发车时间
	private TextView tv_CarSaddress;// 始发地址
	private TextView CarRaddress;// 目的地址
	private TextView tv_CarStopTime;// 停留时间

	private ImageView iv_CarPic;// 图片
	private Button commitBtn;// 提交按钮
	private Button btnCall;// 拨打电话

	private BeanCarDetile carDetile;// bean类，没用

	// xutils请求工具
	private HttpHandler<String> requestHandler = null;
	private RequestParams params;

	@Override
	public int setViewid() {
		return R.layout.activity_car_detail_layout;
	}

	@Override
	public void initView() {

		iv_CarPic = (ImageView) getView(R.id.iv_CarPic);
		iv_CarPic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens PicDetile without passing any extra, so that screen gets nothing about
				// this vehicle from here.
				Intent intent = new Intent(getApplicationContext(),
						PicDetile.class);
				startActivity(intent);
			}
		});

		// 车主name
		tv_CarOwenerName = (TextView) getView(R.id.tv_CarOwenerName);

		// 车型
		tv_CarOwenerPhone = (TextView) getView(R.id.tv_CarOwenerPhone);

		// 发车时间
		tv_CarPublishTime = (TextView) getView(R.id.tv_CarPublishTime);

		// 始发地址
		tv_CarSaddress = (TextView) getView(R.id.tv_CarSaddress);

		// 目的地址
		CarRaddress = (TextView) getView(R.id.CarRaddress);

		// 停留时间
		tv_CarStopTime = (TextView) getView(R.id.tv_CarStopTime);

		// 支付按钮
		commitBtn = (Button) getView(R.id.activity_car_detail_commit);

		btnCall = (Button) getView(R.id.activity_car_detail_call);

		btnCall.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// ACTION_CALL places the call directly instead of opening the dialer. It uses the
				// tel extra this screen was launched with.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri
						.parse("tel:" + getIntent().getStringExtra("tel")));
				startActivity(intent);
			}
		});

		commitBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),
						CarPayActivity.class);
				// Only the street parts saddress and raddress are forwarded, not the sloc and rloc
				// prefixes shown on this screen.
				intent.putExtra("cname", getIntent().getStringExtra("name"));// 车主name
				intent.putExtra("rname", BaseApplication.getApplication()
						.getUserInfo().getUname());// 收件人name
				intent.putExtra("tel", getIntent().getStringExtra("tel"));
				intent.putExtra("saddress", getIntent().getStringExtra(
						"saddress"));
				intent.putExtra("raddress", getIntent().getStringExtra(
						"raddress"));
				startActivity(intent);
			}
		});

	}

	/**
	 * Each view is filled straight from an extra. Addresses are shown as the region extra followed
	 * by the street extra, for example sloc then saddress, and the owner-phone view holds the
	 * typeid extra.
	 */
	@Override
	public void initData() {
		// 车主name
		tv_CarOwenerName.setText(getIntent().getStringExtra("name"));
		// 车型
		tv_CarOwenerPhone.setText((getIntent().getStringExtra("typeid")));
		// 发车时间
		tv_CarPublishTime.setText(getIntent().getStringExtra("etime"));

		// 始发地址
		tv_CarSaddress.setText(getIntent().getStringExtra("sloc")
				+ getIntent().getStringExtra("saddress"));

		// 停留时间
		tv_CarStopTime.setText(getIntent().getStringExtra("stime"));

		// 目的地址
		CarRaddress.setText(getIntent().getStringExtra("rloc")
				+ getIntent().getStringExtra("raddress"));
	}

	/**
	 * Left empty because all of the data arrives through the Intent extras.
	 */
	@Override
	public void requestData() {

	}

	@Override
	public void destroyResouce() {

	}

}
