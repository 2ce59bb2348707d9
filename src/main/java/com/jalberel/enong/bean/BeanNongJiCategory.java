/*
 * Holds one category id and title plus its list of child crops.
 */
package com.jalberel.enong.bean;

import java.util.ArrayList;

/**
 * 农产品大类（api/produce/catelist），clist 为其下的作物
 */
public class BeanNongJiCategory {
	private String cateid;
	private String title;
	/**
	 * Null until set; getClist returns the stored list itself, so a caller that edits it changes
	 * this object.
	 */
	private ArrayList<BeanNongJiCategoryList> clist;

	public String getCateid() {
		return cateid;
	}

	public void setCateid(String cateid) {
		this.cateid = cateid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public ArrayList<BeanNongJiCategoryList> getClist() {
		return clist;
	}

	public void setClist(ArrayList<BeanNongJiCategoryList> clist) {
		this.clist = clist;
	}
}
