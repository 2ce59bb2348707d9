/*
 * Holds a help note and a contact phone as two strings with plain accessors.
 */
package com.jalberel.enong.bean;

/**
 * 使用帮助：说明和客服电话
 */
public class BeanJson {
	private String note;
	private String phone;

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
}
