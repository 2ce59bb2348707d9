/*
 * List item holder with an int id, a title and an int picstatus; both ints default to 0 when never
 * set.
 */
package com.jalberel.enong.bean;

/**
 * 资讯 / 知识列表项
 */
public class NewsBean {
	private int id;
	private String title;
	private int picstatus;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getPicstatus() {
		return picstatus;
	}

	public void setPicstatus(int picstatus) {
		this.picstatus = picstatus;
	}
}
