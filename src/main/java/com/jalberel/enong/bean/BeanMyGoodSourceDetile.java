/*
 * Serializable record of fifteen private string fields, each behind a getter and setter that only
 * store and return references. The fields cover ids, plant, tel, type, quantity, two address
 * strings with separate sloc and rloc values, times, meters and price.
 */
package com.jalberel.enong.bean;

import java.io.Serializable;

// 我的供货管理详情
@SuppressWarnings("serial")
public class BeanMyGoodSourceDetile implements Serializable {
	/**
	 * With no explicit serialVersionUID, adding or removing any field changes the JVM's computed
	 * id, and copies serialized earlier then fail to load.
	 */
	private String id;
	private String plant;
	private String tel;
	private String tname;
	private String typename;
	private String raddress;
	private String num;
	private String saddress;
	private String etime;
	/**
	 * num, meters and price are strings, so sorting or doing arithmetic on them needs parsing
	 * first, and empty or non-numeric text fails at that point.
	 */
	private String meters;
	private String userid;
	private String sloc;
	/**
	 * sloc and rloc are stored apart from saddress and raddress; setting one never updates the
	 * other.
	 */
	private String rloc;
	private String utime;
	private String price;
	
	public String getSloc() {
		return sloc;
	}
	public void setSloc(String sloc) {
		this.sloc = sloc;
	}
	public String getRloc() {
		return rloc;
	}
	public void setRloc(String rloc) {
		this.rloc = rloc;
	}
	
	public String getUtime() {
		return utime;
	}
	public void setUtime(String utime) {
		this.utime = utime;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getPlant() {
		return plant;
	}
	public void setPlant(String plant) {
		this.plant = plant;
	}
	public String getNum() {
		return num;
	}
	public void setNum(String num) {
		this.num = num;
	}
	public String getSaddress() {
		return saddress;
	}
	public void setSaddress(String saddress) {
		this.saddress = saddress;
	}
	public String getTel() {
		return tel;
	}
	public void setTel(String tel) {
		this.tel = tel;
	}
	public String getTname() {
		return tname;
	}
	public void setTname(String tname) {
		this.tname = tname;
	}
	public String getEtime() {
		return etime;
	}
	public void setEtime(String etime) {
		this.etime = etime;
	}
	public String getMeters() {
		return meters;
	}
	public void setMeters(String meters) {
		this.meters = meters;
	}
	public String getTypename() {
		return typename;
	}
	public void setTypename(String typename) {
		this.typename = typename;
	}
	public String getRaddress() {
		return raddress;
	}
	public void setRaddress(String raddress) {
		this.raddress = raddress;
	}
	
}
