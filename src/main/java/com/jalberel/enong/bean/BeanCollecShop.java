/*
 * Private-field record for a saved item: product id, ctime, shop name and picture URL. Its getters
 * and setters only store and return references.
 */
package com.jalberel.enong.bean;

public class BeanCollecShop {

	private String productid;
	/**
	 * ctime is held as a String, so any date formatting or comparison is left to the caller.
	 */
	private String ctime;
	private String shopname;
	private String picurl;
	public String getProductid() {
		return productid;
	}
	public void setProductid(String productid) {
		this.productid = productid;
	}
	public String getCtime() {
		return ctime;
	}
	public void setCtime(String ctime) {
		this.ctime = ctime;
	}
	public String getShopname() {
		return shopname;
	}
	public void setShopname(String shopname) {
		this.shopname = shopname;
	}
	public String getPicurl() {
		return picurl;
	}
	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}
	
}
