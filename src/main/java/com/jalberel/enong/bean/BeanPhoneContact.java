/*
 * Holds one phone contact; all values come in through the constructor and there are no setters, so
 * they stay fixed after creation.
 */
package com.jalberel.enong.bean;

/**
 * 手机通讯录中的联系人
 */
public class BeanPhoneContact {
	private String name;
	private String phoneNum;
	private String contactId;
	/**
	 * Stored exactly as passed in; nothing here derives it from name.
	 */
	private String firstChar;

	public BeanPhoneContact(String name, String phoneNum, String contactId, String firstChar) {
		this.name = name;
		this.phoneNum = phoneNum;
		this.contactId = contactId;
		this.firstChar = firstChar;
	}

	public String getName() {
		return name;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public String getFirstChar() {
		return firstChar;
	}
}
