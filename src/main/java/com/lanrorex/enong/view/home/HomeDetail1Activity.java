/*
 * Detail screen for a posted service listing, filled entirely from intent extras. getType reads
 * "cd" to pick one of three categories and "id" to choose which row shows the service time, then
 * copies name, time, address, phone and type name into the views. One button opens ChatActivity
 * with the poster's name and converted id. The other places a phone call once the user has a login
 * token; otherwise it shows a login prompt dialog that is built once and reused.
 */
package com.lanrorex.enong.view.home;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrorex.enong.R;
import com.lanrorex.enong.activity.BaseActivity;
import com.lanrorex.enong.activity.LoginActivity;
import com.lanrorex.enong.app.BaseApplication;
import com.lanrorex.enong.home.chat.ChatActivity;
import com.lanrorex.enong.utils.StrUtil;

public class HomeDetail1Activity extends BaseActivity implements View.OnClickListener {
	/**
	 * Built on first use by showDialog and kept for later prompts.
	 */
	private Dialog dialog;
	private TextView name,price,location,phone,typeName,tvName,tv_DetileSm,tvLocation;
	private TextView tv_detaInfo_price,time;
	private LinearLayout lin_time,nongji_money;

	@Override
	public int setViewid() {
		return R.layout.activity_home_detail1;
	}

	@Override
	public void initView() {
		// getType writes to and hides these views, so they must be assigned before it runs.
		nongji_money = (LinearLayout)getView(R.id.lin_nongji_money);
		tv_DetileSm = (TextView) getView(R.id.tv_DetileSm);
		time = (TextView) getView(R.id.tv_detaInfo_time);
		lin_time = (LinearLayout) getView(R.id.lin_detaInfo_time);
		tv_detaInfo_price = (TextView) getView(R.id.tv_detaInfo_price);
		tvName = (TextView) getView(R.id.tv_detaInfo_name);
		tvLocation = (TextView) getView(R.id.tv_detaInfo_location);
		name = (TextView) getView(R.id.tv_Name);
		price = (TextView) getView(R.id.tv_detaInfo_price1);
		location = (TextView) getView(R.id.tv_locationInfo);
		phone = (TextView) getView(R.id.tv_Phone);
		typeName = (TextView) getView(R.id.tv_TypeName);
		getView(R.id.btn_connect_online).setOnClickListener(this);
		getView(R.id.btn_connect_phone).setOnClickListener(this);
	}

	@Override
	public void initData() {
		getType();
	}

	@Override
	public void requestData() {

	}

	@Override
	public void destroyResouce() {
		
	}
	
	/**
	 * 获取信息
	 */
	private void getType(){
		// Both extras default to 0 when absent; a missing "cd" falls to the default case and
		// leaves the layout's own texts.
		int id = getIntent().getIntExtra("id", 0);
		int cd = getIntent().getIntExtra("cd", 0);
		// Cases 2, 3 and 4 differ only in the note text and captions; the copying of extras is the
		// same in each.
		switch (cd) {//分类
		case 2://打临工
			tv_DetileSm.setText("附：打临工所产生的费用双方协商解决");
			tvName.setText("临工种类:");
			name.setText(getIntent().getStringExtra("name"));
			// With id 0 the price row is relabeled to show the service time and the separate time
			// row is hidden; with id 1 the money row is hidden and the time goes in the time row;
			// any other id leaves both rows as laid out and shows no time.
			if(id == 0){
				tv_detaInfo_price.setText("服务时间:");
				price.setText(getIntent().getStringExtra("utime"));
				lin_time.setVisibility(View.GONE);
			}else if (id == 1) {
				nongji_money.setVisibility(View.GONE);
				time.setText(getIntent().getStringExtra("utime"));
			}
			location.setText(getIntent().getStringExtra("address"));
			phone.setText(getIntent().getStringExtra("tel"));
			typeName.setText(getIntent().getStringExtra("typename"));
			break;
		case 3://农机服务
			tv_DetileSm.setText("附：农机服务所产生的费用双方协商解决");
			tvName.setText("农机类型:");
			name.setText(getIntent().getStringExtra("name"));
			if(id == 0){
				tv_detaInfo_price.setText("服务时间");
				price.setText(getIntent().getStringExtra("utime"));
				lin_time.setVisibility(View.GONE);
			}else if (id == 1) {
				nongji_money.setVisibility(View.GONE);
				time.setText(getIntent().getStringExtra("utime"));
			}
			location.setText(getIntent().getStringExtra("address"));
			phone.setText(getIntent().getStringExtra("tel"));
			typeName.setText(getIntent().getStringExtra("typename"));
			break;
		case 4://田间管理
			tv_DetileSm.setText("附：田间管理所产生的费用双方协商解决");
			tvName.setText("劳务形式:");
			// Only this category also relabels the location caption.
			tvLocation.setText("服务位置:");
			name.setText(getIntent().getStringExtra("name"));
			if(id == 0){
				tv_detaInfo_price.setText("服务时间:");
				price.setText(getIntent().getStringExtra("utime"));
				lin_time.setVisibility(View.GONE);
			}else if (id == 1) {
				nongji_money.setVisibility(View.GONE);
				time.setText(getIntent().getStringExtra("utime"));
			}
			location.setText(getIntent().getStringExtra("address"));
			phone.setText(getIntent().getStringExtra("tel"));
			typeName.setText(getIntent().getStringExtra("typename"));
			
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_connect_online:
			Intent intent1 = new Intent(HomeDetail1Activity.this, ChatActivity.class);
			intent1.putExtra("chatType", 1);
			// The listing's name serves as the chat nickname, and the user id passes through
			// StrUtil.getMobId before ChatActivity receives it.
			intent1.putExtra("nickname", getIntent().getStringExtra("name"));//name
			intent1.putExtra("userId", StrUtil.getMobId(getIntent().getStringExtra("userid")));//id
			startActivity(intent1);
			break;

		case R.id.btn_connect_phone:
			// 登录判断
			if (TextUtils.isEmpty(BaseApplication.getApplication().getUserInfo()
					.getToken())) {
				showDialog();
			}else {
				Intent intent = new Intent();
				// ACTION_CALL dials at once rather than opening the dialer, which Android allows
				// only with the CALL_PHONE permission.
				intent.setAction(Intent.ACTION_CALL);
				intent.setData(Uri.parse("tel:" + getIntent().getStringExtra("tel")));
				startActivity(intent);
			}
			break;

		default:
			break;
		}
		
	}
	/**
	 * 显示Dialog
	 */
	private void showDialog() {
		// The dialog is built only on the first call; later calls just show the same instance.
		if (dialog == null) {
			DisplayMetrics dm = getResources().getDisplayMetrics();
			int width = dm.widthPixels;
			dialog = new Dialog(this, R.style.dialog);
			View v = LayoutInflater.from(this).inflate(
					R.layout.map_alert_dialog_layout, null);
			TextView tv = (TextView) v.findViewById(R.id.tv_dialog);
			tv.setText("您还未登录，是否进行登录");
			Button cancelBtn = (Button) v
					.findViewById(R.id.map_alert_dialog_cancel_btn);
			cancelBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});

			Button sureBtn = (Button) v
					.findViewById(R.id.map_alert_dialog_sure_btn);
			sureBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens the login screen through BaseActivity's class-based startActivity,
					// then closes the prompt.
					startActivity(LoginActivity.class);
					dialog.dismiss();
				}
			});
			dialog.setContentView(v);
			WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
			// The dialog is 70% of the screen width, for example 756 px on a display 1080 px wide.
			lp.width = (int) (width * 0.7);
			dialog.getWindow().setAttributes(lp);
		}
		dialog.show();
	}

}
