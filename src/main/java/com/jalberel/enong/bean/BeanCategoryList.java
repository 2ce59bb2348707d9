/*
 * Groups three separate lists of BeanCategory behind getters and setters; the class gives the
 * lists no ordering or link to one another.
 */
package com.jalberel.enong.bean;

import java.util.ArrayList;

public class BeanCategoryList {
	/**
	 * Each list stays null until its setter runs, so check before iterating.
	 */
	private ArrayList<BeanCategory> list1;
	private ArrayList<BeanCategory> list2;
	private ArrayList<BeanCategory> list3;
	public ArrayList<BeanCategory> getList1() {
		return list1;
	}
	public void setList1(ArrayList<BeanCategory> list1) {
		this.list1 = list1;
	}
	public ArrayList<BeanCategory> getList2() {
		return list2;
	}
	public void setList2(ArrayList<BeanCategory> list2) {
		this.list2 = list2;
	}
	public ArrayList<BeanCategory> getList3() {
		return list3;
	}
	public void setList3(ArrayList<BeanCategory> list3) {
		this.list3 = list3;
	}
	
}
