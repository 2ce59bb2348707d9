/*
 * Holds one shop application as seven strings (uname, shopname, utel, business, address, shopnote,
 * picurls), each with a plain getter and setter and no checks, so any of them may be null or
 * empty.
 */
package com.jalberel.enong.bean;

/**
 * 开店申请（api/user/getshopapply）
 */
public class BeanGetShopMessage {

	private String uname;
	private String shopname;
	private String utel;
	private String business;
	private String address;
	private String shopnote;
	/**
	 * All pictures share one string; this class neither splits nor validates it, so its separator
	 * format is set by whoever fills and reads it.
	 */
	private String picurls;

	public String getUname() {
		return uname;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}

	public String getShopname() {
		return shopname;
	}

	public void setShopname(String shopname) {
		this.shopname = shopname;
	}

	public String getUtel() {
		return utel;
	}

	public void setUtel(String utel) {
		this.utel = utel;
	}

	public String getBusiness() {
		return business;
	}

	public void setBusiness(String business) {
		this.business = business;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getShopnote() {
		return shopnote;
	}

	public void setShopnote(String shopnote) {
		this.shopnote = shopnote;
	}

	public String getPicurls() {
		return picurls;
	}

	public void setPicurls(String picurls) {
		this.picurls = picurls;
	}
}
