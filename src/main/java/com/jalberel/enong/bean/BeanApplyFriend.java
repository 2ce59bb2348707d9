/*
 * Serializable record of a friend request with four public string fields and a toString.
 */
package com.jalberel.enong.bean;

import java.io.Serializable;

public class BeanApplyFriend implements Serializable {
	/**
	 * A fixed serialVersionUID keeps the stream id stable across builds that leave it unchanged.
	 */
	private static final long serialVersionUID = 1L;
	public String applyid;
	public String friendid;
	public String uname;
	public String uhead;
	@Override
	public String toString() {
		return "BeanFriend [applyid=" + applyid + ", friendid=" + friendid
				+ ", uname=" + uname + ", uhead=" + uhead + "]";
	}
	
	
}
