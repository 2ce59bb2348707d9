/*
 * Holds one sale listing as public string fields plus a private int stock flag that is read back
 * as a text label.
 */
package com.jalberel.enong.bean;

import java.io.Serializable;

public class BeanShangJiSail implements Serializable {
	
	private static final long serialVersionUID = 3045346284837687465L;

	public String userid;
	
	public String title;
	
	public String provincename;
	
	public String provinceid;
	
	public String cityid;
	
	public String cityname;
	
	public String countryid;
	
	public String countryname;
	
	public String address;
	
	public String uname;
	
	public String utel;
	
	public String catename;
	
	public String cateid;
	
	public String pcatename;
	
	public String price;
	
	public String picurl;
	
	public String note;
	
	public String cardpicurls;
	
	public String bnote;
	
	public String etime;
	
	public String mtime;

	/**
	 * Gives the in-stock label only when the flag is exactly 1. Zero, or any other value, gives
	 * the out-of-stock label.
	 */
	public String getHasplant() {
		return hasplant==1?"有货":"无货";
	}

	public void setHasplant(int hasplant) {
		this.hasplant = hasplant;
	}

	private int hasplant;
	
	
	
}
