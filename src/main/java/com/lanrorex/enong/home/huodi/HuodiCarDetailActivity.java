/*
 * Shows a machinery owner's details passed in through the launching Intent, and lets the user chat
 * with that owner or phone them. initView binds the text views and both bottom buttons. initData
 * copies the extras "name", "tel", "utime", "saddress" and "raddress" into those views. Calling
 * needs a non-empty login token; without one, a dialog built on first use offers to open the login
 * screen. No network request is made here.
 */
package com.lanrorex.enong.home.huodi;

import android.app.Dialog;
import android.content.Intent;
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
import com.lanrorex.enong.home.chat.ChatActivity;
import com.lanrorex.enong.utils.CallUtils;
import com.lanrorex.enong.utils.StrUtil;

public class HuodiCarDetailActivity extends BaseActivity{
	
	private TextView carOwenerName,carOwenerTel,time,location,radius;
	private Dialog dialog;

	
	@Override
	public int setViewid() {
		return R.layout.activity_huodi_car_detail_layout;
	}

	@Override
	public void initView() {
		carOwenerName=(TextView) getView(R.id.activity_huodi_car_validate_name);
		carOwenerTel=(TextView) getView(R.id.activity_huodi_car_validate_phone);
		time=(TextView) getView(R.id.activity_huodi_car_validate_time);
		location=(TextView) getView(R.id.activity_huodi_car_validate_position);
		radius=(TextView) getView(R.id.activity_huodi_car_validate_radius);
		getView(R.id.bottom_button_chat).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HuodiCarDetailActivity.this, ChatActivity.class);
				// The chat partner is identified by the "id" extra passed through
				// StrUtil.getMobId, while the "name" extra becomes the nickname shown in the chat.
				intent.putExtra("chatType", 1);
				intent.putExtra("nickname", getIntent().getStringExtra("name"));
				intent.putExtra("userId", StrUtil.getMobId(getIntent().getStringExtra("id")));
				startActivity(intent);
			}
		});
		getView(R.id.bottom_button_call).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// TextUtils.isEmpty treats both a null and an empty token as logged out, so in
				// that case the call is replaced by the login prompt.
				if(TextUtils.isEmpty(BaseApplication.getApplication().getUserInfo().getToken())){
					showDialog();
				}else{
					CallUtils.call(HuodiCarDetailActivity.this, getIntent().getStringExtra("tel"));
				}
			}
		});
	}

	@Override
	public void initData() {
		carOwenerName.setText(getIntent().getStringExtra("name"));
		carOwenerTel.setText(getIntent().getStringExtra("tel"));
		time.setText(getIntent().getStringExtra("utime"));
		location.setText(getIntent().getStringExtra("saddress"));
		radius.setText(getIntent().getStringExtra("raddress"));
	}

	@Override
	public void requestData() {	
	}

	@Override
	public void destroyResouce() {
	}
	
	/**
	 * The Dialog is built only on the first call and kept in the field, so the listeners are
	 * attached once and later clicks just show it again.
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
				// Login is opened before the dialog is dismissed; because the dialog is kept, a
				// later call attempt while still logged out shows the same instance again.
				startActivity(LoginActivity.class);
				dialog.dismiss();
				}
			});
			dialog.setContentView(dialogView);
			WindowManager.LayoutParams lp=dialog.getWindow().getAttributes();
			// The dialog is 70% of the screen width in pixels: a 1080 px wide screen gives
			// (int)756.0 = 756. The other window attributes are written back unchanged.
			lp.width= (int) (width*0.7);
			dialog.getWindow().setAttributes(lp);
		}
		dialog.show();	
	}
}
