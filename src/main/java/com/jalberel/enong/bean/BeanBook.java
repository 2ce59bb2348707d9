/*
 * Serializable booking record with contact, location, booking id, expert and time strings.
 */
package com.jalberel.enong.bean;

import java.io.Serializable;

public class BeanBook implements Serializable{
	private static final long serialVersionUID = 1L;

	public String rname;
	public String mobile;
	public String locaddress;
	public String bookingid;
	public String exphead;
	public String expname;
	public String exptime;
	
	/**
	 * status is a primitive int, so it reads 0 when never set rather than null.
	 */
	public int status;
}
