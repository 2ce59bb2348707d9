/*
 * Serializable record of one ordered product: id, title, picurl, nprice and num strings with plain
 * accessors.
 */
package com.jalberel.enong.bean;

import java.io.Serializable;

/**
 * 订单中的一件商品
 */
public class BeanProInfo implements Serializable {

	private String id;
	private String title;
	private String picurl;
	/**
	 * Price and quantity are both text, so no line total is computed here; callers must parse them
	 * first.
	 */
	private String nprice;
	private String num;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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

	public String getNprice() {
		return nprice;
	}

	public void setNprice(String nprice) {
		this.nprice = nprice;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}
}
