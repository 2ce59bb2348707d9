/*
 * Holds one crop as cateid, title and bnote strings with plain accessors.
 */
package com.jalberel.enong.bean;

/**
 * 作物：名称、编号和计量单位 bnote；flag 为选择器中的选中标记
 */
public class BeanNongJiCategoryList {
	/**
	 * Public and false by default, so every crop starts unselected until code sets it.
	 */
	public boolean flag;
	private String cateid;
	private String title;
	private String bnote;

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

	public String getBnote() {
		return bnote;
	}

	public void setBnote(String bnote) {
		this.bnote = bnote;
	}
}
