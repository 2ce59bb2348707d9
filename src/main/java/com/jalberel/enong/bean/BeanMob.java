/*
 * Public user fields: uname, userid, uhead, mobid and ownerid.
 */
package com.jalberel.enong.bean;

public class BeanMob {
	public String uname;
	public String userid;
	public String uhead;
	public String mobid;
	public String ownerid;
}
