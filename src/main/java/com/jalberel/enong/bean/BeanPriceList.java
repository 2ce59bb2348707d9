/*
 * Serializable record of one fund entry: totalprice, price1 to price4, cardinfo, ctime, atime and
 * status, all strings with plain accessors and no checks.
 */
package com.jalberel.enong.bean;

import java.io.Serializable;

/**
 * 资金明细（api/account/pricelist）：总额、各项费用、银行卡、时间和状态
 */
public class BeanPriceList implements Serializable {

	/**
	 * Kept at 1 so serialized copies still read back after fields change; changing it makes older
	 * copies throw InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Nothing in this class checks that totalprice matches price1 to price4; all five are unparsed
	 * text.
	 */
	private String totalprice;
	private String price1;
	private String price2;
	private String price3;
	private String price4;
	private String cardinfo;
	/**
	 * ctime and atime are kept as raw text, not parsed dates.
	 */
	private String ctime;
	private String atime;
	/**
	 * status is a string, so it must be compared as text.
	 */
	private String status;

	public String getTotalprice() {
		return totalprice;
	}

	public void setTotalprice(String totalprice) {
		this.totalprice = totalprice;
	}

	public String getPrice1() {
		return price1;
	}

	public void setPrice1(String price1) {
		this.price1 = price1;
	}

	public String getPrice2() {
		return price2;
	}

	public void setPrice2(String price2) {
		this.price2 = price2;
	}

	public String getPrice3() {
		return price3;
	}

	public void setPrice3(String price3) {
		this.price3 = price3;
	}

	public String getPrice4() {
		return price4;
	}

	public void setPrice4(String price4) {
		this.price4 = price4;
	}

	public String getCardinfo() {
		return cardinfo;
	}

	public void setCardinfo(String cardinfo) {
		this.cardinfo = cardinfo;
	}

	public String getCtime() {
		return ctime;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}

	public String getAtime() {
		return atime;
	}

	public void setAtime(String atime) {
		this.atime = atime;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
