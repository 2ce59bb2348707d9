/*
 * Public fields describing one chat group member: uhead, uname, userid and otype.
 */
package com.jalberel.enong.bean;

public class BeanChatGroupMember {
	public String uhead;
	public String uname;
	public String userid;
	public String otype;
}
