/*
 * Holds one mall product page: shop identity and follow state, three rating strings, product
 * facts, old and new price, pictures, a webview value and a list of reviews. Every field except
 * comlist is a string, none is checked, and any may be null until set.
 */
package com.jalberel.enong.bean;

import java.util.ArrayList;

/**
 * 商城商品详情：商品、店铺、关注状态与最新评价
 */
public class BeanEProductDetail {

	private String shopid;
	private String shopname;
	private String shoplogo;
	/**
	 * hadfans and fansnum are both text; callers must compare or parse them, and nothing here
	 * keeps the two consistent.
	 */
	private String hadfans;
	private String fansnum;
	/**
	 * Three separate rating strings, not one average; this class never combines them.
	 */
	private String star1;
	private String star2;
	private String star3;
	private String title;
	private String midelem;
	private String micelem;
	private String companyname;
	private String spec;
	private String brandname;
	private String salernum;
	/**
	 * oprice and nprice are both strings, so a discount such as 100 down to 80 (a drop of 20)
	 * needs both parsed first.
	 */
	private String oprice;
	private String nprice;
	private String address;
	/**
	 * All picture addresses share one string; this class does not split it.
	 */
	private String picurls;
	private String webview;
	/**
	 * Review list, null until set; getComlist returns this same instance, so changes made by a
	 * caller show up here.
	 */
	private ArrayList<BeanEcomListItem> comlist;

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

	public String getShoplogo() {
		return shoplogo;
	}

	public void setShoplogo(String shoplogo) {
		this.shoplogo = shoplogo;
	}

	public String getHadfans() {
		return hadfans;
	}

	public void setHadfans(String hadfans) {
		this.hadfans = hadfans;
	}

	public String getFansnum() {
		return fansnum;
	}

	public void setFansnum(String fansnum) {
		this.fansnum = fansnum;
	}

	public String getStar1() {
		return star1;
	}

	public void setStar1(String star1) {
		this.star1 = star1;
	}

	public String getStar2() {
		return star2;
	}

	public void setStar2(String star2) {
		this.star2 = star2;
	}

	public String getStar3() {
		return star3;
	}

	public void setStar3(String star3) {
		this.star3 = star3;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMidelem() {
		return midelem;
	}

	public void setMidelem(String midelem) {
		this.midelem = midelem;
	}

	public String getMicelem() {
		return micelem;
	}

	public void setMicelem(String micelem) {
		this.micelem = micelem;
	}

	public String getCompanyname() {
		return companyname;
	}

	public void setCompanyname(String companyname) {
		this.companyname = companyname;
	}

	public String getSpec() {
		return spec;
	}

	public void setSpec(String spec) {
		this.spec = spec;
	}

	public String getBrandname() {
		return brandname;
	}

	public void setBrandname(String brandname) {
		this.brandname = brandname;
	}

	public String getSalernum() {
		return salernum;
	}

	public void setSalernum(String salernum) {
		this.salernum = salernum;
	}

	public String getOprice() {
		return oprice;
	}

	public void setOprice(String oprice) {
		this.oprice = oprice;
	}

	public String getNprice() {
		return nprice;
	}

	public void setNprice(String nprice) {
		this.nprice = nprice;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPicurls() {
		return picurls;
	}

	public void setPicurls(String picurls) {
		this.picurls = picurls;
	}

	public String getWebview() {
		return webview;
	}

	public void setWebview(String webview) {
		this.webview = webview;
	}

	public ArrayList<BeanEcomListItem> getComlist() {
		return comlist;
	}

	public void setComlist(ArrayList<BeanEcomListItem> comlist) {
		this.comlist = comlist;
	}
}
