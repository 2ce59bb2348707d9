/*
 * Wraps one list of empty-truck markers, each inheriting the goods-marker fields; the list is null
 * until set and the getter hands back the stored instance.
 */
package com.jalberel.enong.bean;

import java.util.ArrayList;

/**
 * 地图上的空车（api/car/imap）
 */
public class BeanEmptyCarMap {
	private ArrayList<BeanEmptyCarMapDetile> list;

	public ArrayList<BeanEmptyCarMapDetile> getList() {
		return list;
	}

	public void setList(ArrayList<BeanEmptyCarMapDetile> list) {
		this.list = list;
	}
}
