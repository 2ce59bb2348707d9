// Stand-in for EaseUI: a chat user (name, nick, avatar, index letter and the app's own ids).
package com.easemob.easeui.domain;

public class EaseUser {
	public String app_user_id;
	public String onwerId;
	private final String username;
	private String nick;
	private String avatar;
	private String initialLetter;
	private String eid;

	public EaseUser(String username) {
		this.username = username;
	}

	public String getUsername() {
		return username;
	}

	public String getNick() {
		return nick == null ? username : nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getInitialLetter() {
		return initialLetter;
	}

	public void setInitialLetter(String initialLetter) {
		this.initialLetter = initialLetter;
	}

	public String getEid() {
		return eid;
	}

	public void setEid(String eid) {
		this.eid = eid;
	}
}
