/*
 * Question list entry: id, title, address and ctime as public strings.
 */
package com.jalberel.enong.bean;

public class BeanQuestion {

	public String id;
	public String title;
	public String address;
	public String ctime;
}
