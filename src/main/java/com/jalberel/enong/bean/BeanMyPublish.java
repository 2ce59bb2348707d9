/*
 * Holds two lists: BeanSallList items in list1 and BeanBuyList items in list2.
 */
package com.jalberel.enong.bean;

import java.util.ArrayList;

public class BeanMyPublish {
	/**
	 * Both fields are package-private, so classes in this package can reach them without going
	 * through the accessors.
	 */
	ArrayList<BeanSallList> list1;
	ArrayList<BeanBuyList> list2;
	public ArrayList<BeanSallList> getList1() {
		return list1;
	}
	public void setList1(ArrayList<BeanSallList> list1) {
		this.list1 = list1;
	}
	public ArrayList<BeanBuyList> getList2() {
		return list2;
	}
	public void setList2(ArrayList<BeanBuyList> list2) {
		this.list2 = list2;
	}
	
}
