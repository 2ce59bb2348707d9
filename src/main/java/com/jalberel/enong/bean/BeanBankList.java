/*
 * Holds a single bank name string with a getter and setter, nothing else.
 */
package com.jalberel.enong.bean;

/**
 * 可选的开户行
 */
public class BeanBankList {

	private String bankname;

	public String getBankname() {
		return bankname;
	}

	public void setBankname(String bankname) {
		this.bankname = bankname;
	}
}
