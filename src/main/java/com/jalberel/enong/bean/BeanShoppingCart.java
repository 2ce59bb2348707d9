/*
 * Groups cart products by shop. It holds a shop id and name, a selection flag for the whole shop,
 * and that shop's product list, and it is serializable.
 */
package com.jalberel.enong.bean;

import java.io.Serializable;
import java.util.List;

public class BeanShoppingCart implements Serializable {

	private String shopid;
	private String shopname;
	/**
	 * Starts unselected and is stored apart from any selection state of the products in the list.
	 */
	private boolean isStoreSelected = false;
	private List<BeanShopingCartProduct> list;


	public String getShopid() {
		return shopid;
	}

	public void setShopid(String shopid) {
		this.shopid = shopid;
	}

	public String getShopname() {
		return shopname;
	}

	public void setShopname(String shopname) {
		this.shopname = shopname;
	}

	public boolean isStoreSelected() {
		return isStoreSelected;
	}

	public void setStoreSelected(boolean isStoreSelected) {
		this.isStoreSelected = isStoreSelected;
	}

	public List<BeanShopingCartProduct> getList() {
		return list;
	}

	public void setList(List<BeanShopingCartProduct> list) {
		this.list = list;
	}
	

	/**
	 * Prints only the shop's selection flag and product list; the shop id and name are left out.
	 */
	@Override
	public String toString() {
		return "BeanShoppingCart [isStoreSelected=" + isStoreSelected + ", list=" + list + "]";
	}
}
