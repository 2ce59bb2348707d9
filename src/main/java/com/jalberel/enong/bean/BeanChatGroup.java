/*
 * Serializable chat group record with ids, name, logo and owner id; toString lists all five.
 */
package com.jalberel.enong.bean;

import java.io.Serializable;

/**
 * With no explicit serialVersionUID, the JVM derives one from the class structure, so changing the
 * fields changes it.
 */
@SuppressWarnings("serial")
public class BeanChatGroup implements Serializable {
	public String groupid;
	public String mobgroupid;
	public String groupname;
	public String grouplogo;
	public String ownerid;
	@Override
	public String toString() {
		return "BeanChatGroup [groupid=" + groupid + ", mobgroupid="
				+ mobgroupid + ", groupname=" + groupname + ", grouplogo="
				+ grouplogo + ", ownerid=" + ownerid + "]";
	}
	
	
}
