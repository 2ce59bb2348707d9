/*
 * One record row with a description, a time and an amount, all kept as strings; this class does no
 * parsing or formatting of them.
 */
package com.jalberel.enong.bean;

/**
 * 金币或余额记录：说明、时间、数量
 */
public class YueList {

	private String info;
	private String ctime;
	private String num;

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getCtime() {
		return ctime;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}
}
