/*
 * Holds one consultation record as four strings, uhead, rname, etime and mobid, each with a plain
 * getter and setter and no validation.
 */
package com.jalberel.enong.bean;

/**
 * 咨询记录
 */
public class BeanChatLogList {

	private String uhead;
	private String rname;
	/**
	 * etime is raw text; no date parsing happens here.
	 */
	private String etime;
	/** 专家环信id */
	private String mobid;

	public String getUhead() {
		return uhead;
	}

	public void setUhead(String uhead) {
		this.uhead = uhead;
	}

	public String getRname() {
		return rname;
	}

	public void setRname(String rname) {
		this.rname = rname;
	}

	public String getEtime() {
		return etime;
	}

	public void setEtime(String etime) {
		this.etime = etime;
	}

	public String getMobid() {
		return mobid;
	}

	public void setMobid(String mobid) {
		this.mobid = mobid;
	}
}
