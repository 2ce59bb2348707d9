/*
 * Balance reply holder: money is kept as a string rather than a number, and list holds YueList
 * records, null until set.
 */
package com.jalberel.enong.bean;

import java.util.ArrayList;

/**
 * 我的余额（api/account/withdraw）：余额及记录
 */
public class BeanYue {

	private String money;
	private ArrayList<YueList> list;

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public ArrayList<YueList> getList() {
		return list;
	}

	public void setList(ArrayList<YueList> list) {
		this.list = list;
	}
}
