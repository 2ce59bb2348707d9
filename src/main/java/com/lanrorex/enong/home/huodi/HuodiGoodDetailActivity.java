/*
 * Shows a goods shipment passed in through the launching Intent (crop, quantity, shipper, phone,
 * both addresses and price) and lets a logged-in user phone the shipper. initView binds the views
 * and the call button, and initData copies the Intent extras into them. Without a login token, the
 * call is replaced by a dialog built on first use that offers the login screen.
 */
package com.lanrorex.enong.home.huodi;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.lanrorex.enong.R;
import com.lanrorex.enong.activity.BaseActivity;
import com.lanrorex.enong.activity.LoginActivity;
import com.lanrorex.enong.app.BaseApplication;

public class HuodiGoodDetailActivity extends BaseActivity {
	
	private TextView Goods_price,plantName,plantNum,sendPersonName,phone,saddress,raddress;
	private Button call;
	private Dialog dialog;

	@Override
	public int setViewid() {
		return R.layout.activity_huodi_good_detail_layout;
	}

	@Override
	public void initView() {
		Goods_price = (TextView) getView(R.id.tv_HuoDi_Goods_price);
		plantName = (TextView) getView(R.id.activity_huodi_good_validate_name);
		plantNum = (TextView) getView(R.id.activity_huodi_good_validate_number);
		sendPersonName = (TextView) getView(R.id.activity_huodi_good_validate_shipper);
		phone = (TextView) getView(R.id.activity_huodi_good_validate_phoneNum);
		saddress = (TextView) getView(R.id.activity_huodi_car_validate_radius_send_address);
		raddress = (TextView) getView(R.id.activity_huodi_car_validate_get_address);
		call=(Button) getView(R.id.bottom_button_call);
		call.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				if (TextUtils.isEmpty(BaseApplication.getApplication().getUserInfo().getToken())) {
						showDialog();
				} else {
					// ACTION_CALL places the call directly instead of opening the dialer, and
					// Android requires the CALL_PHONE permission for it.
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + getIntent().getStringExtra("tel")));
					startActivity(intent);
				}		
			}
		});
	}

	@Override
	public void initData() {
		// The crop name is read from the extra key "piant", so the sending screen must use exactly
		// that key.
		plantName.setText(getIntent().getStringExtra("piant"));
		plantNum.setText(getIntent().getStringExtra("num"));
		sendPersonName.setText(getIntent().getStringExtra("name"));
		phone.setText(getIntent().getStringExtra("tel"));
		saddress.setText(getIntent().getStringExtra("saddress"));
		raddress.setText(getIntent().getStringExtra("raddress"));
		Goods_price.setText(getIntent().getStringExtra("price"));
	}

	@Override
	public void requestData() {	
	}

	@Override
	public void destroyResouce() {
	}
	
	/**
	 * Creates the login prompt once and reuses it. Cancel only dismisses it, while confirm opens
	 * the login screen and then dismisses it.
	 */
	private void showDialog(){
		if(dialog==null){
			DisplayMetrics dm=getResources().getDisplayMetrics();
			int width=dm.widthPixels;
			dialog=new Dialog(this,R.style.dialog);
			View dialogView=LayoutInflater.from(this).inflate(R.layout.map_alert_dialog_layout, null);
			((TextView)dialogView.findViewById(R.id.tv_dialog)).setText("您还未登录，是否进行登录");
			((Button)dialogView.findViewById(R.id.map_alert_dialog_cancel_btn)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			((Button)dialogView.findViewById(R.id.map_alert_dialog_sure_btn)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				startActivity(LoginActivity.class);
				dialog.dismiss();
				}
			});
			dialog.setContentView(dialogView);
			WindowManager.LayoutParams lp=dialog.getWindow().getAttributes();
			// The dialog is 70% of the screen width in pixels: a 720 px wide screen gives 504.
			lp.width= (int) (width*0.7);
			dialog.getWindow().setAttributes(lp);
		}
		dialog.show();	
	}
}
