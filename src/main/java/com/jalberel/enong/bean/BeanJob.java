/*
 * Serializable record of one farm-service listing: userid, tname, tel, address, utime, etime,
 * price, typename, area, year and actname, all strings with plain accessors. Without a declared
 * serialVersionUID the runtime derives one from the class shape, so adding a field makes earlier
 * serialized copies unreadable; BeanPublish inherits all of these fields.
 */
package com.jalberel.enong.bean;

import java.io.Serializable;

/**
 * 农服信息（农机、临工、田间管理、土地托管、土地流转列表的一项）
 */
@SuppressWarnings("serial")
public class BeanJob implements Serializable {
	private String userid;
	private String tname;
	private String tel;
	private String address;
	private String utime;
	private String etime;
	/**
	 * price, area and year are text; parse them before doing any arithmetic.
	 */
	private String price;
	private String typename;
	private String area;
	private String year;
	private String actname;

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getTname() {
		return tname;
	}

	public void setTname(String tname) {
		this.tname = tname;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getUtime() {
		return utime;
	}

	public void setUtime(String utime) {
		this.utime = utime;
	}

	public String getEtime() {
		return etime;
	}

	public void setEtime(String etime) {
		this.etime = etime;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getTypename() {
		return typename;
	}

	public void setTypename(String typename) {
		this.typename = typename;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public String getActname() {
		return actname;
	}

	public void setActname(String actname) {
		this.actname = actname;
	}
}
