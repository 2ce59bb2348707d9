/*
 * One filter group made of an actkey, a title and a list of BeanShaiXuanList options, each option
 * carrying its own actval. Neither class combines actkey with an option's actval.
 */
package com.jalberel.enong.bean;

import java.util.ArrayList;

public class BeanShaiXuan {
	private String actkey;
	private String title;

	private ArrayList<BeanShaiXuanList> list;

	public String getActkey() {
		return actkey;
	}

	public void setActkey(String actkey) {
		this.actkey = actkey;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public ArrayList<BeanShaiXuanList> getList() {
		return list;
	}

	public void setList(ArrayList<BeanShaiXuanList> list) {
		this.list = list;
	}
}
