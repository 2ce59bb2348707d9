/*
 * Holds a single title string with a getter and setter.
 */
package com.jalberel.enong.bean;

/**
 * 带标题的选项（如“现货”/“期货”）
 */
public class BeanCategory {
	private String title;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
