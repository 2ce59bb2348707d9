/*
 * Pairs a list of friend requests with a friend list, both typed BeanApplyFriend, and prints both
 * in toString.
 */
package com.jalberel.enong.bean;

import java.util.ArrayList;

public class BeanFriendAndApply {
	public ArrayList<BeanApplyFriend> applylist;
	public ArrayList<BeanApplyFriend> friendlist;
	@Override
	public String toString() {
		return "BeanFriendAndApply [applylist=" + applylist + ", friendlist="
				+ friendlist + "]";
	}
	
}
