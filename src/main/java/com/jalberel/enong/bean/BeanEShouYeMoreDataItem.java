/*
 * Serializable list item of id, title, picurl, nprice and salernum strings, extended by
 * BeanShouyeItem. No serialVersionUID is declared and the warning is suppressed, so Java derives
 * the version from the class shape; adding or removing a field here or in the subclass makes
 * earlier serialized copies unreadable.
 */
package com.jalberel.enong.bean;

import java.io.Serializable;

/**
 * 商品列表项（分类列表、店铺全部商品、配方推荐）
 */
@SuppressWarnings("serial")
public class BeanEShouYeMoreDataItem implements Serializable {

	private String id;
	private String title;
	private String picurl;
	private String nprice;
	private String salernum;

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

	public String getSalernum() {
		return salernum;
	}

	public void setSalernum(String salernum) {
		this.salernum = salernum;
	}
}
