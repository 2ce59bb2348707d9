/*
 * Private-field expert list entry holding id, rname, uhead, eidentity, eworktime, eskillsname and
 * expert, each behind a getter and setter. These are the same names as BeanDoctor's public fields
 * minus mobid. The two are unrelated types, though, so converting between them means copying field
 * by field.
 */
package com.jalberel.enong.bean;

public class BeanFuJinZhuanJia {

	private String id;
	private String rname;
	private String uhead;
	private String eidentity;
	private String eworktime;
	private String eskillsname;
	private String expert;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getRname() {
		return rname;
	}
	public void setRname(String rname) {
		this.rname = rname;
	}
	public String getUhead() {
		return uhead;
	}
	public void setUhead(String uhead) {
		this.uhead = uhead;
	}
	public String getEidentity() {
		return eidentity;
	}
	public void setEidentity(String eidentity) {
		this.eidentity = eidentity;
	}
	public String getEworktime() {
		return eworktime;
	}
	public void setEworktime(String eworktime) {
		this.eworktime = eworktime;
	}
	public String getEskillsname() {
		return eskillsname;
	}
	public void setEskillsname(String eskillsname) {
		this.eskillsname = eskillsname;
	}
	public String getExpert() {
		return expert;
	}
	public void setExpert(String expert) {
		this.expert = expert;
	}
}
