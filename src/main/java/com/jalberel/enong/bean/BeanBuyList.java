/*
 * Serializable record of one posted purchase request: id, pcatename, catename, num, price, bnote
 * and a province, city, county and address location. All are strings with plain getters and
 * setters and no checks, so every field stays null until set.
 */
package com.jalberel.enong.bean;

import java.io.Serializable;

/**
 * 我发布的求购信息（api/produce/mylist 的 list2）
 */
public class BeanBuyList implements Serializable {

	/**
	 * Fixed at 1 so serialized copies still read back after fields are added or removed; changing
	 * the value makes older copies fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String pcatename;
	private String catename;
	/**
	 * Quantity and price are kept as text, so any arithmetic or formatting needs the caller to
	 * parse them first.
	 */
	private String num;
	private String price;
	private String bnote;
	/**
	 * Location is split into three name levels plus a free address line; nothing in this class
	 * joins them into one string.
	 */
	private String provincename;
	private String cityname;
	private String countryname;
	private String address;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPcatename() {
		return pcatename;
	}

	public void setPcatename(String pcatename) {
		this.pcatename = pcatename;
	}

	public String getCatename() {
		return catename;
	}

	public void setCatename(String catename) {
		this.catename = catename;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getBnote() {
		return bnote;
	}

	public void setBnote(String bnote) {
		this.bnote = bnote;
	}

	public String getProvincename() {
		return provincename;
	}

	public void setProvincename(String provincename) {
		this.provincename = provincename;
	}

	public String getCityname() {
		return cityname;
	}

	public void setCityname(String cityname) {
		this.cityname = cityname;
	}

	public String getCountryname() {
		return countryname;
	}

	public void setCountryname(String countryname) {
		this.countryname = countryname;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
