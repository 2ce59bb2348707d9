/*
 * Extends the product list item with an oprice string, so it carries both old and new price.
 */
package com.jalberel.enong.bean;

/**
 * 商城首页商品：商品列表项加上门店价
 */
public class BeanShouyeItem extends BeanEShouYeMoreDataItem {

	private String oprice;

	public String getOprice() {
		return oprice;
	}

	public void setOprice(String oprice) {
		this.oprice = oprice;
	}
}
