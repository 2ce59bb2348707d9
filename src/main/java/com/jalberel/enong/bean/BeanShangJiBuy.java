/*
 * Serializable buy request with public string fields for the item, quantity, price, contact,
 * region names and ids, category and times.
 */
package com.jalberel.enong.bean;

import java.io.Serializable;

public class BeanShangJiBuy implements Serializable {
	/**
	 * This explicit id stays fixed when fields change, so older serialized copies can still load
	 * as long as the changes are compatible.
	 */
	private static final long serialVersionUID = -7145545712617192129L;

	public String title;
	public String bnote;
	public String etime;
	public String num;
	public String price;
	public String uname;
	public String utel;
	public String provincename;
	public String cityname;
	public String countryname;
	public String address;
	public String userid;

	public String cityid;
	public String catename;
	public String pcatename;
	public String provinceid;
	public String countryid;
	public String cateid;
	public String mtime;
	
}
