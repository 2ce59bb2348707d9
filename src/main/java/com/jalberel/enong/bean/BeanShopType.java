/*
 * One goods category: its numeric id and its display title.
 */
package com.jalberel.enong.bean;

public class BeanShopType {

	public int id; // 商品类别id
	public String title; // 商品类别名称
	
}
