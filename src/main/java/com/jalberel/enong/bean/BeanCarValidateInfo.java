/*
 * Holds card validation form data in private fields behind plain getters and setters. The fields
 * are user name, card number, type name and id, address, status, three picture URL strings and a
 * list of BeanType choices. Each accessor only stores or returns a reference and does no checking,
 * so null passes straight through.
 */
package com.jalberel.enong.bean;

import java.util.ArrayList;

public class BeanCarValidateInfo {
	private String uname;
	private String cardnum;
	private String typename;
	private String typeid;
	private String address;
	private String status;
	/**
	 * Each picture field is a single String; this class does not split it into separate URLs.
	 */
	private String spicurls;
	private String xpicurls;
	private String ypicurls;
    private ArrayList<BeanType> typelist;
	public String getUname() {
		return uname;
	}
	public void setUname(String uname) {
		this.uname = uname;
	}
	public String getCardnum() {
		return cardnum;
	}
	public void setCardnum(String cardnum) {
		this.cardnum = cardnum;
	}
	public String getTypename() {
		return typename;
	}
	public void setTypename(String typename) {
		this.typename = typename;
	}
	public String getTypeid() {
		return typeid;
	}
	public void setTypeid(String typeid) {
		this.typeid = typeid;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getSpicurls() {
		return spicurls;
	}
	public void setSpicurls(String spicurls) {
		this.spicurls = spicurls;
	}
	public String getXpicurls() {
		return xpicurls;
	}
	public void setXpicurls(String xpicurls) {
		this.xpicurls = xpicurls;
	}
	public String getYpicurls() {
		return ypicurls;
	}
	public void setYpicurls(String ypicurls) {
		this.ypicurls = ypicurls;
	}
	public ArrayList<BeanType> getTypelist() {
		return typelist;
	}
	public void setTypelist(ArrayList<BeanType> typelist) {
		// The caller's list is stored itself, not copied, so later changes to that list show
		// through getTypelist.
		this.typelist = typelist;
	}
	
}
