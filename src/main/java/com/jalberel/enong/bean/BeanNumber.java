/*
 * Holds one group member: userid, uname, uhead, an int otype and a selection flag.
 */
package com.jalberel.enong.bean;

/**
 * 群成员
 */
public class BeanNumber {
	private String userid;
	private String uname;
	private String uhead;
	/**
	 * Defaults to 0 when never set.
	 */
	private int otype;
	/**
	 * False by default, so members start unselected.
	 */
	private boolean isselect;

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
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

	public int getOtype() {
		return otype;
	}

	public void setOtype(int otype) {
		this.otype = otype;
	}

	/**
	 * Getter named isIsselect because the boolean field itself is called isselect.
	 */
	public boolean isIsselect() {
		return isselect;
	}

	public void setIsselect(boolean isselect) {
		this.isselect = isselect;
	}
}
