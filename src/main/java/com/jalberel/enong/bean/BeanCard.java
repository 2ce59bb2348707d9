/*
 * Holds the bound card's name, number and bank as strings, plus a list of bank choices to pick
 * from.
 */
package com.jalberel.enong.bean;

import java.util.ArrayList;

/**
 * 绑定的银行卡（api/account/getbank）及可选的开户行
 */
public class BeanCard {

	private String cardname;
	private String cardnum;
	private String cardbank;
	/**
	 * Null until set; getBanklist returns this same list instance, so a caller that edits it
	 * changes this object.
	 */
	private ArrayList<BeanBankList> banklist;

	public String getCardname() {
		return cardname;
	}

	public void setCardname(String cardname) {
		this.cardname = cardname;
	}

	public String getCardnum() {
		return cardnum;
	}

	public void setCardnum(String cardnum) {
		this.cardnum = cardnum;
	}

	public String getCardbank() {
		return cardbank;
	}

	public void setCardbank(String cardbank) {
		this.cardbank = cardbank;
	}

	public ArrayList<BeanBankList> getBanklist() {
		return banklist;
	}

	public void setBanklist(ArrayList<BeanBankList> banklist) {
		this.banklist = banklist;
	}
}
