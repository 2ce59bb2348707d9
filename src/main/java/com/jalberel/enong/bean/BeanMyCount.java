/*
 * Pairs gold, kept as a String, with a list of YueList entries; both stay null until their setters
 * run.
 */
package com.jalberel.enong.bean;

import java.util.ArrayList;

public class BeanMyCount {
	private String gold;
	private ArrayList<YueList> list;
	public String getGold() {
		return gold;
	}
	public void setGold(String gold) {
		this.gold = gold;
	}
	public ArrayList<YueList> getList() {
		return list;
	}
	public void setList(ArrayList<YueList> list) {
		this.list = list;
	}
	
}
