/*
 * Read-only detail screen for one BeanPriceList passed in the "detile" Intent extra: initView
 * finds nine text views and initData fills them from the record.
 */
package com.lanrorex.enong.person;

import android.widget.TextView;

import com.jalberel.enong.bean.BeanPriceList;
import com.lanrorex.enong.R;
import com.lanrorex.enong.activity.BaseActivity;

public class TradeDetile extends BaseActivity {
	private TextView totlePrice,cardInfo,price1,price2,price3,price4,ctime,atime,state;
	private BeanPriceList priceList;
	@Override
	public int setViewid() {
		return R.layout.activity_trade_detile;
	}

	@Override
	public void initView() {
		totlePrice=(TextView) getView(R.id.tv_trade_detile_totle_price);
		cardInfo=(TextView) getView(R.id.tv_trade_detile_cardinfo);
		price1=(TextView) getView(R.id.tv_trade_detile_price1);
		price2=(TextView) getView(R.id.tv_trade_detile_price2);
		price3=(TextView) getView(R.id.tv_trade_detile_price3);
		price4=(TextView) getView(R.id.tv_trade_detile_price4);
		ctime=(TextView) getView(R.id.tv_trade_detile_ctime);
		atime=(TextView) getView(R.id.tv_trade_detile_atime);
		state=(TextView) getView(R.id.tv_trade_detile_state);
	}

	@Override
	public void initData() {
		// With no such extra, getSerializableExtra returns null and the views keep their layout
		// text.
		priceList=(BeanPriceList) getIntent().getSerializableExtra("detile");
		if(priceList!=null){
			// Total gets a yuan sign in front; the four fee lines wrap each price in a label and a
			// 元 suffix, e.g. price1 "50" shows as 注册专家费50元.
			totlePrice.setText("￥"+priceList.getTotalprice());
			price1.setText("注册专家费" + priceList.getPrice1() +"元");
			price2.setText("线上答疑费" + priceList.getPrice2() +"元");
			price3.setText("好友数量费"+priceList.getPrice3()+"元");
			price4.setText("线下指导费"+priceList.getPrice4()+"元");
			cardInfo.setText(priceList.getCardinfo());
			ctime.setText(priceList.getCtime());
			atime.setText(priceList.getAtime());
			state.setText(priceList.getStatus());
		}
	}

	@Override
	public void requestData() {

	}

	@Override
	public void destroyResouce() {

	}

}
