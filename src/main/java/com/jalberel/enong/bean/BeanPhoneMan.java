/*
 * One phone contact made of five public strings declared on one line, with FirstChar kept next to
 * name; toString lists all five.
 */
package com.jalberel.enong.bean;

public class BeanPhoneMan {
	public String phone, friendid, status, name, FirstChar;

	@Override
	public String toString() {
		return "BeanPhoneMan [phone=" + phone + ", friendid=" + friendid
				+ ", status=" + status + ", name=" + name + ", FirstChar="
				+ FirstChar + "]";
	}
	
	

}
