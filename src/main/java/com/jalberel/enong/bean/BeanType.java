/*
 * Category node that inherits its own fields from BeanNongjiLeiXing and adds clist, the child
 * categories, which stay null until set.
 */
package com.jalberel.enong.bean;

import java.util.ArrayList;

/**
 * 分类（api/common/getclass）及其子分类
 */
public class BeanType extends BeanNongjiLeiXing {

	private ArrayList<BeanNongjiLeiXing> clist;

	public ArrayList<BeanNongjiLeiXing> getClist() {
		return clist;
	}

	public void setClist(ArrayList<BeanNongjiLeiXing> clist) {
		this.clist = clist;
	}
}
