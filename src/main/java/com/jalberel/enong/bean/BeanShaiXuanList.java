/*
 * One filter option, an actval string and a title, kept privately behind getters and setters.
 */
package com.jalberel.enong.bean;

public class BeanShaiXuanList {
	private String actval;
	private String title;//title: 筛选列表的栏目
	public String getActval() {
		return actval;
	}
	public void setActval(String actval) {
		this.actval = actval;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	
}
