/*
 * Fills the detail views from the BeanMyOrder passed as the serializable extra datas: order
 * number, paid state, shop name, one line per product with unit price and quantity, then item
 * count and total. It makes no network call.
 */
package com.lanrorex.enong.ebuy;

import android.widget.TextView;

import com.jalberel.enong.bean.BeanMyOrder;
import com.jalberel.enong.bean.BeanProInfo;
import com.lanrorex.enong.R;
import com.lanrorex.enong.activity.BaseActivity;

/**
 * 订单详情：显示订单列表传来的订单（datas），type 0 为待付款，1 为已付款。
 */
public class OrderDetileActivity extends BaseActivity {

	@Override
	public int setViewid() {
		return R.layout.activity_order_detile;
	}

	@Override
	public void initView() {
	}

	@Override
	public void initData() {
		// If the extra is missing this is null, and the next line throws NullPointerException.
		BeanMyOrder order = (BeanMyOrder) getIntent().getSerializableExtra("datas");
		((TextView) getView(R.id.tv_order_detile_tradenum)).setText("订单号：" + order.getTradenum());
		((TextView) getView(R.id.tv_order_detile_state)).setText(getIntent().getIntExtra("type", 0) == 0 ? "待付款" : "已付款");
		((TextView) getView(R.id.tv_order_detile_shopname)).setText(order.getInfo().getShopname());
		// Each product line ends with a newline and trim drops the last one; for example, two
		// products give exactly two lines.
		StringBuilder products = new StringBuilder();
		for (BeanProInfo p : order.getInfo().getList()) {
			products.append(p.getTitle()).append("  ￥").append(p.getNprice()).append(" x").append(p.getNum()).append("\n");
		}
		((TextView) getView(R.id.tv_order_detile_products)).setText(products.toString().trim());
		((TextView) getView(R.id.tv_order_detile_totalprice)).setText("共" + order.getCount() + "商品  合计：¥" + order.getTotalprice() + "元");
	}

	@Override
	public void requestData() {
	}

	@Override
	public void destroyResouce() {
	}
}
