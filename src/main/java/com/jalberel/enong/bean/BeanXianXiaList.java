/*
 * Plain getter-and-setter record for one booked offline activity. It holds the booking id, the
 * recipient's name, phone and address, the activity time, the expert's name and avatar, and a
 * status.
 */
package com.jalberel.enong.bean;

public class BeanXianXiaList {
	/** 活动id */
	private String bookingid;
	/** 收件人 */
	private String rname;
	/** 收件人电话 */
	private String mobile;
	/** 收货人地址 */
	private String locaddress;
	/** 活动 时间 */
	private String exptime;
	/** 活动专家名称 */
	private String expname;
	/** 活动专家头像 */
	private String exphead;
	/** 状态 */
	private String status;

	public String getBookingid() {
		return bookingid;
	}

	public void setBookingid(String bookingid) {
		this.bookingid = bookingid;
	}

	public String getRname() {
		return rname;
	}

	public void setRname(String rname) {
		this.rname = rname;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getLocaddress() {
		return locaddress;
	}

	public void setLocaddress(String locaddress) {
		this.locaddress = locaddress;
	}

	public String getExptime() {
		return exptime;
	}

	public void setExptime(String exptime) {
		this.exptime = exptime;
	}

	public String getExpname() {
		return expname;
	}

	public void setExpname(String expname) {
		this.expname = expname;
	}

	public String getExphead() {
		return exphead;
	}

	public void setExphead(String exphead) {
		this.exphead = exphead;
	}

	/**
	 * Status is kept as text, and nothing in this class limits it to a fixed set of values, so any
	 * check on it compares strings.
	 */
	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

}
