/*
 * Detail holder with title, picture address and note text as strings and an int hadcollect that
 * defaults to 0. The related articles in list reuse the NewsBean list-item type, so they carry
 * only id, title and picstatus.
 */
package com.jalberel.enong.bean;

import java.util.ArrayList;

/**
 * 资讯 / 知识详情，list 为相关文章
 */
public class NewsDetailBean {
	private String title;
	private String picurl;
	private String note;
	private int hadcollect;
	private ArrayList<NewsBean> list;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPicurl() {
		return picurl;
	}

	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public int getHadcollect() {
		return hadcollect;
	}

	public void setHadcollect(int hadcollect) {
		this.hadcollect = hadcollect;
	}

	public ArrayList<NewsBean> getList() {
		return list;
	}

	public void setList(ArrayList<NewsBean> list) {
		this.list = list;
	}
}
