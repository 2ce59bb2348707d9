/*
 * Serializable pair of a shop name and the products bought from it; nested inside BeanMyOrder.
 */
package com.jalberel.enong.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 订单的店铺及所购商品
 */
public class BeanShopInfo implements Serializable {

	private String shopname;
	/**
	 * Null until set; the getter returns this same list, so edits by a caller are shared.
	 */
	private ArrayList<BeanProInfo> list;

	public String getShopname() {
		return shopname;
	}

	public void setShopname(String shopname) {
		this.shopname = shopname;
	}

	public ArrayList<BeanProInfo> getList() {
		return list;
	}

	public void setList(ArrayList<BeanProInfo> list) {
		this.list = list;
	}
}
