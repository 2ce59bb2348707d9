/*
 * Serializable record of one mall order: trade number, status, payment type, total, count and the
 * nested shop with its products. BeanShopInfo and BeanProInfo are Serializable too, so the whole
 * order graph can be written in one go; none of the three declares a serialVersionUID.
 */
package com.jalberel.enong.bean;

import java.io.Serializable;

/**
 * 我的商城订单
 */
public class BeanMyOrder implements Serializable {

	private String tradenum;
	/**
	 * status and paytype are strings, so they must be compared as text.
	 */
	private String status;
	private String paytype;
	/**
	 * totalprice and count are text; nothing here checks them against the nested product prices
	 * and quantities.
	 */
	private String totalprice;
	private String count;
	private BeanShopInfo info;

	public String getTradenum() {
		return tradenum;
	}

	public void setTradenum(String tradenum) {
		this.tradenum = tradenum;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getPaytype() {
		return paytype;
	}

	public void setPaytype(String paytype) {
		this.paytype = paytype;
	}

	public String getTotalprice() {
		return totalprice;
	}

	public void setTotalprice(String totalprice) {
		this.totalprice = totalprice;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public BeanShopInfo getInfo() {
		return info;
	}

	public void setInfo(BeanShopInfo info) {
		this.info = info;
	}
}
