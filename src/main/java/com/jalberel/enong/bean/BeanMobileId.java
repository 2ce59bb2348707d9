/*
 * Wraps one mobid string behind a getter and setter.
 */
package com.jalberel.enong.bean;

public class BeanMobileId {
	private String mobid;

	public String getMobid() {
		return mobid;
	}

	public void setMobid(String mobid) {
		this.mobid = mobid;
	}
	
}
