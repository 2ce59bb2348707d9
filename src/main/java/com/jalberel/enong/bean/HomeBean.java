/*
 * Bundles a banner value with three lists: categories, knowledge items and news items.
 */
package com.jalberel.enong.bean;

import java.util.ArrayList;

public class HomeBean {

	/**
	 * Banners are kept as a single string, not as a list like the other three fields.
	 */
	private String bannerlist;
	private ArrayList<CategoryBean> catelist;
	private ArrayList<NewsBean> knowledgelist;
	private ArrayList<NewsBean> newslist;
	
	
	public void setBannerlist(String bannerlist) {
		this.bannerlist = bannerlist;
	}

	/**
	 * Returns the stored string unchanged; it is null until the setter has been called.
	 */
	public String getBannerlist() {
		return bannerlist;
	}
	
	public ArrayList<CategoryBean> getCatelist() {
		return catelist;
	}

	public void setCatelist(ArrayList<CategoryBean> catelist) {
		this.catelist = catelist;
	}

	public ArrayList<NewsBean> getKnowledgelist() {
		return knowledgelist;
	}

	public void setKnowledgelist(ArrayList<NewsBean> knowledgelist) {
		this.knowledgelist = knowledgelist;
	}

	public ArrayList<NewsBean> getNewslist() {
		return newslist;
	}

	public void setNewslist(ArrayList<NewsBean> newslist) {
		this.newslist = newslist;
	}
	
}
