/*
 * Shows one goods listing passed in through Intent extras, and lets the user call the listed
 * contact or accept the order. initView reads every extra into fields and wires the three click
 * handlers. initData then copies those fields into the text views, so it depends on initView
 * having run first. Accepting only shows a toast and sends no request; requestData and
 * destroyResouce are empty.
 */
package com.lanrorex.enong.picking;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrorex.enong.R;
import com.lanrorex.enong.activity.BaseActivity;
import com.lanrorex.enong.widget.BackHeaderView;

public class GoodDetailActivity extends BaseActivity {

	private Button commitBtn;
	private Button btnCall;
	private BackHeaderView title;
	private TextView tv_LinkManName;
	private TextView tv_PlantName;
	private TextView tv_PlantMeters;
	private TextView tv_PlantNum;
	private TextView tv_PlantPublishTime;
	private TextView tv_PiantSaddress;
	private TextView tv_PlantRaddress;
	private TextView tv_LinkManTel;
	private ImageView iv_PlantPic;
	private String name;
	private String tel;
	private String meters;
	private String num;
	private String time;
	private String saddress;
	private String raddress;
	private String piant;
	@Override
	public int setViewid() {
		return R.layout.activity_good_detail_layout;
	}

	@Override
	public void initView() {
		// The extra keys here must match the ones GoodSourceActivity puts, including the spelling
		// "piant" for the product name; a key that was not put leaves its field null.
		name = getIntent().getStringExtra("name");
		tel = getIntent().getStringExtra("tel");
		meters = getIntent().getStringExtra("meters");
		num = getIntent().getStringExtra("num");
		time = getIntent().getStringExtra("time");
		saddress = getIntent().getStringExtra("saddress");
		raddress = getIntent().getStringExtra("raddress");
		piant = getIntent().getStringExtra("piant");
		tv_LinkManName = (TextView) getView(R.id.tv_LinkManName);
		tv_PlantName = (TextView) getView(R.id.tv_PlantName);
		tv_PlantMeters = (TextView) getView(R.id.tv_PlantMeters);
		tv_PlantNum = (TextView) getView(R.id.tv_PlantNum);
		tv_PlantPublishTime = (TextView) getView(R.id.tv_PlantPublishTime);
		tv_PiantSaddress = (TextView) getView(R.id.tv_PiantSaddress);
		tv_PlantRaddress = (TextView) getView(R.id.tv_PlantRaddress);
		tv_LinkManTel = (TextView) getView(R.id.tv_LinkManTel);
		iv_PlantPic = (ImageView) getView(R.id.iv_PlantPic);
		// Opens the picture viewer without passing any extras, so it shows only that screen's own
		// fixed images.
		iv_PlantPic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(getApplicationContext(),PicDetile.class);
				startActivity(intent);
			}
		});
		title = (BackHeaderView) getView(R.id.back_GoodDetiles);
		commitBtn = (Button) getView(R.id.activity_good_detail_button);
		btnCall = (Button) getView(R.id.activity_good_detail_call);
		btnCall.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// ACTION_CALL places the call at once instead of opening the dialer; if tel is
				// null the URI text becomes "tel:null".
				Intent phoneIntent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + tel));
				//启动
				startActivity(phoneIntent);
			}
		});
		commitBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showCustomToast("接单成功，请线下联系货主");
			}
		});
	}

	@Override
	public void initData() {
		title.setMiddleText("货源详情");
		tv_LinkManName.setText(name);
		tv_LinkManTel.setText(tel);
        // Joins the sloc extra and saddress with no separator, e.g. "A" and "B" show "AB"; Java
        // concatenation turns a missing sloc into the word null in front, and the same holds for
        // rloc below.
        tv_PiantSaddress.setText(getIntent().getStringExtra("sloc")+saddress);
		tv_PlantMeters.setText(meters);
		tv_PlantName.setText(piant);
		tv_PlantNum.setText(num);
		tv_PlantPublishTime.setText(time);
        tv_PlantRaddress.setText(getIntent().getStringExtra("rloc")+raddress);
	}

	@Override
	public void requestData() {

	}

	@Override
	public void destroyResouce() {
		
	}

}
