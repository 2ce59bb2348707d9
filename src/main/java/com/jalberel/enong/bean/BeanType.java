package com.jalberel.enong.bean;

import java.util.ArrayList;

/**
 * 分类（api/common/getclass）：车型、农机类型、商品类型等；clist 为下一级分类
 */
public class BeanType {
	private int typeid;
	private String title;
	private ArrayList<BeanNongjiLeiXing> clist;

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

	public ArrayList<BeanNongjiLeiXing> getClist() {
		return clist;
	}

	public void setClist(ArrayList<BeanNongjiLeiXing> clist) {
		this.clist = clist;
	}
}
