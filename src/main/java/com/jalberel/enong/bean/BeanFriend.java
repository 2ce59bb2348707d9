/*
 * Holds a user or group found by search; which fields are filled depends on the kind of result,
 * the rest stay null.
 */
package com.jalberel.enong.bean;

/**
 * 搜索到的用户或群组：用户的 friendid、uname、uhead；群组另有聊天 id（mobgroupid）和群主 id（id）
 */
public class BeanFriend {
	/**
	 * These two are public fields read and written directly, unlike the three private ones behind
	 * accessors.
	 */
	public String mobgroupid;
	public String id;
	private String friendid;
	private String uname;
	private String uhead;

	public String getFriendid() {
		return friendid;
	}

	public void setFriendid(String friendid) {
		this.friendid = friendid;
	}

	public String getUname() {
		return uname;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}

	public String getUhead() {
		return uhead;
	}

	public void setUhead(String uhead) {
		this.uhead = uhead;
	}
}
