/*
 * Holds one user's login session and profile as private fields behind getters and setters. The
 * fields cover the id, login token, chat name, avatar, two phone numbers, a password and four int
 * status values.
 */
package com.jalberel.enong.bean;

/** 用户信息 */
public class UserInfo {
    
	/** 用户id */
	private String userid;
	/** 登陆token */
	private String token;
	/**环信 uname*/
	private String uname;
	/** 用户头像*/
	private String uhead;
	/**
	 * Kept separate from mobile, which the comment below marks as the login phone number; the two
	 * may differ.
	 */
	private String mobtel;
	/** 用户秘码*/
	private String mobpswd;
	/**
	 * Stored as a plain int; this class gives no fixed meaning to its values.
	 */
	private int carstatus;
	private int realstatus;
	
	public int getJpushstatus() {
		return jpushstatus;
	}
	public void setJpushstatus(int jpushstatus) {
		this.jpushstatus = jpushstatus;
	}
	/**
	 * Declared after its own accessors; field order in the class has no effect on behaviour.
	 */
	private int jpushstatus;
	 
	private int expertstatus;
	/** 登陆 手机号*/
	private String mobile;
	
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public String getUname() {
		return uname;
	}
	public void setUname(String uname) {
		this.uname = uname;
	}
	public String getUhead() {
		return uhead;
	}
	public void setUhead(String uhead) {
		this.uhead = uhead;
	}
	public String getMobtel() {
		return mobtel;
	}
	public void setMobtel(String mobtel) {
		this.mobtel = mobtel;
	}
	public String getMobpswd() {
		return mobpswd;
	}
	public void setMobpswd(String mobpswd) {
		this.mobpswd = mobpswd;
	}
	public int getRealstatus() {
		return realstatus;
	}
	public void setRealstatus(int realstatus) {
		this.realstatus = realstatus;
	}
	public int getExpertstatus() {
		return expertstatus;
	}
	public void setExpertstatus(int expertstatus) {
		this.expertstatus = expertstatus;
	}
	/**
	 * Lists userid, token, uname, uhead, mobtel, mobpswd, realstatus and expertstatus. Mobile,
	 * carstatus and jpushstatus are not included.
	 */
	@Override
	public String toString() {
		return "UserInfo [userid=" + userid + ", token=" + token + ", uname=" + uname + ", uhead=" + uhead
				+ ", mobtel=" + mobtel + ", mobpswd=" + mobpswd + ", realstatus=" + realstatus + ", expertstatus="
				+ expertstatus + "]";
	}
	public int getCarstatus() {
		return carstatus;
	}
	public void setCarstatus(int carstatus) {
		this.carstatus = carstatus;
	}
	
	
	

}
