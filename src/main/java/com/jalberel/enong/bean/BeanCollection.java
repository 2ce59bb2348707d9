/*
 * Holds one saved item as id, title and picstatus strings with plain accessors.
 */
package com.jalberel.enong.bean;

/**
 * 收藏的知识（api/user/collectnews）
 */
public class BeanCollection {

	private String id;
	private String title;
	/**
	 * picstatus stays a string, so callers compare it as text rather than as a number.
	 */
	private String picstatus;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPicstatus() {
		return picstatus;
	}

	public void setPicstatus(String picstatus) {
		this.picstatus = picstatus;
	}
}
