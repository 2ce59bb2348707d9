/*
 * Holds a subtype as an int id and a title.
 */
package com.jalberel.enong.bean;

/**
 * 子分类
 */
public class BeanNongjiLeiXing {

	/**
	 * An int defaults to 0, so an unset id cannot be told apart from a real id of 0.
	 */
	private int typeid;
	private String title;

	public int getTypeid() {
		return typeid;
	}

	public void setTypeid(int typeid) {
		this.typeid = typeid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
