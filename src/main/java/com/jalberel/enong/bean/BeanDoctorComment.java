/*
 * Holds one review of an expert as user name, time and note strings with plain accessors.
 */
package com.jalberel.enong.bean;

/**
 * 专家评价
 */
public class BeanDoctorComment {

	private String uname;
	/**
	 * ctime is raw text, not a parsed date.
	 */
	private String ctime;
	private String note;

	public String getUname() {
		return uname;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}

	public String getCtime() {
		return ctime;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}
}
