/*
 * Public fields for one doctor list entry, with a toString.
 */
package com.jalberel.enong.bean;

public class BeanDoctor {
	public String id;
	public String rname;
	public String uhead;
	public String eidentity;
	public String eworktime;
	public String eskillsname;
	public String expert;
	/**
	 * mobid is read and written directly and is the one field left out of toString.
	 */
	public String mobid;
	@Override
	public String toString() {
		return "BeanDoctor [id=" + id + ", rname=" + rname + ", uhead=" + uhead
				+ ", eidentity=" + eidentity + ", eworktime=" + eworktime
				+ ", eskillsname=" + eskillsname + ", expert=" + expert + "]";
	}
	
}
