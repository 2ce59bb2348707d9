/*
 * Shows one purchase listing, received as a serializable "data" extra, and offers a button that
 * dials the listing's phone. initView reads the extra and binds the views, and initData fills
 * them. If the extra is missing, the views keep their layout defaults and the button does nothing.
 */
package com.jalberel.enong.shangji;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalberel.enong.bean.BeanShangJiBuy;
import com.lanrorex.enong.R;
import com.lanrorex.enong.activity.BaseActivity;
import com.lanrorex.enong.utils.CallUtils;

public class BuyDetailActivity extends BaseActivity{
	private TextView buyAddress;
	private TextView buyType;
	private TextView buyName;
	private TextView buyUnity;
	private TextView buyLinkman;
	private Button btnChatPhone;
	private BeanShangJiBuy data;
	@Override
	public int setViewid() {
		return R.layout.activity_buy_detail_layout;
	}
	@Override
	public void initView() {
		data= (BeanShangJiBuy) getIntent().getSerializableExtra("data");
		buyAddress = (TextView) getView(R.id.buy_address);
		buyType = (TextView) getView(R.id.buy_type);
		buyName = (TextView) getView(R.id.buy_name);
		buyUnity = (TextView) getView(R.id.buy_unity);
		buyLinkman = (TextView) getView(R.id.buy_linkman);
		btnChatPhone = (Button) getView(R.id.buy_chat_phone);
		btnChatPhone.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(data != null )
				CallUtils.dial(BuyDetailActivity.this, data.utel);
				
			}
		});
	}

	@Override
	public void initData() {

		if(data != null){
			// Province, city and county are joined with dashes, and the detailed address follows
			// directly with no separator.
			buyAddress.setText(data.provincename+"-"+data.cityname+"-"+data.countryname+data.address);
			buyLinkman.setText(data.uname);
			buyName.setText(data.catename);
			buyType.setText(data.pcatename);
			// The quantity is followed directly by its unit, e.g. num "5" and bnote "kg" gives
			// "5kg".
			buyUnity.setText(data.num + data.bnote);
		}
	}
	@Override
	public void requestData() {
	
	}
	@Override
	public void destroyResouce() {


	}

}
