package com.jalberel.enong.bean;

/**
 * 专家擅长的领域
 */
public class BeanSkill {

	private String killsid;
	private String title;

	public String getKillsid() {
		return killsid;
	}

	public void setKillsid(String killsid) {
		this.killsid = killsid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
