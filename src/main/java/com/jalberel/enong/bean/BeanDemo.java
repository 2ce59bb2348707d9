/*
 * Five public strings, filled in together by the class's only constructor.
 */
package com.jalberel.enong.bean;

public class BeanDemo {
	public String name;
	public String price;
	public String address;
	public String title;
	public String time;
	public BeanDemo(String name, String price, String address, String title,
			String time) {
		// super() only runs Object's constructor; the fields remain public and mutable afterwards.
		super();
		this.name = name;
		this.price = price;
		this.address = address;
		this.title = title;
		this.time = time;
	}
	
	
}
