/*
 * Serializable record of one cart line: cart, product and shop ids, title, picture, a double
 * price, an int quantity and a selection flag.
 */
package com.jalberel.enong.bean;

import java.io.Serializable;

/**
 * 购物车中的一件商品；productSelected 只在界面上使用
 */
public class BeanShopingCartProduct implements Serializable {

	private String cartid;
	private String productid;
	private String shopid;
	private String title;
	private String picurl;
	/**
	 * Numeric here, unlike the string prices in the other beans, so it can be multiplied directly:
	 * nprice 12.5 with num 3 gives 37.5.
	 */
	private double nprice;
	/**
	 * An int defaults to 0 when unset.
	 */
	private int num;
	/**
	 * False by default and not transient, so it is written out with the other fields when the
	 * object is serialized.
	 */
	private boolean productSelected;

	public String getCartid() {
		return cartid;
	}

	public void setCartid(String cartid) {
		this.cartid = cartid;
	}

	public String getProductid() {
		return productid;
	}

	public void setProductid(String productid) {
		this.productid = productid;
	}

	public String getShopid() {
		return shopid;
	}

	public void setShopid(String shopid) {
		this.shopid = shopid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPicurl() {
		return picurl;
	}

	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}

	public double getNprice() {
		return nprice;
	}

	public void setNprice(double nprice) {
		this.nprice = nprice;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public boolean isProductSelected() {
		return productSelected;
	}

	public void setProductSelected(boolean productSelected) {
		this.productSelected = productSelected;
	}
}
