/*
 * A top-level category with its key, its title and its list of sub-categories.
 */
package com.jalberel.enong.bean;

import java.util.ArrayList;

public class BeanTypeShop {

	public String key; // 大分类
	public String title; // 标题
	public ArrayList<BeanShopType> clist; // 子分类集合
	
}
