/*
 * Expert profile with thirteen private string fields and a list of BeanSkill entries. Each field
 * has a getter and setter that only store and return references, with no checks. Because every
 * value is a String, fields such as sex, expertstatus and eworktime get no type checking here.
 * toString joins every field except loccity.
 */
package com.jalberel.enong.bean;

import java.util.ArrayList;

public class BeanExpert {
	private String rname;
	private String sex;
	private String mobile;
	private String enote;
	private String expert;
	private String locaddress;
	/**
	 * eskills and killslist are kept independently; nothing here keeps the two in step.
	 */
	private String eskills;
	private String esnote;
	private String eworktime;
	private String eidentity;
	private String expertstatus;
	/**
	 * ecardpicurls is one String, and no splitting into separate URLs happens here.
	 */
	private String ecardpicurls;
	private String loccity;
	
	public String getLoccity() {
		return loccity;
	}
	public void setLoccity(String loccity) {
		this.loccity = loccity;
	}
	public String getRname() {
		return rname;
	}
	public void setRname(String rname) {
		this.rname = rname;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getEnote() {
		return enote;
	}
	public void setEnote(String enote) {
		this.enote = enote;
	}
	public String getExpert() {
		return expert;
	}
	public void setExpert(String expert) {
		this.expert = expert;
	}
	public String getLocaddress() {
		return locaddress;
	}
	public void setLocaddress(String locaddress) {
		this.locaddress = locaddress;
	}
	
	public String getEskills() {
		return eskills;
	}
	public void setEskills(String eskills) {
		this.eskills = eskills;
	}
	public String getEsnote() {
		return esnote;
	}
	public void setEsnote(String esnote) {
		this.esnote = esnote;
	}
	public String getEworktime() {
		return eworktime;
	}
	public void setEworktime(String eworktime) {
		this.eworktime = eworktime;
	}
	public String getEidentity() {
		return eidentity;
	}
	public void setEidentity(String eidentity) {
		this.eidentity = eidentity;
	}
	public String getExpertstatus() {
		return expertstatus;
	}
	public void setExpertstatus(String expertstatus) {
		this.expertstatus = expertstatus;
	}
	public String getEcardpicurls() {
		return ecardpicurls;
	}
	public void setEcardpicurls(String ecardpicurls) {
		this.ecardpicurls = ecardpicurls;
	}
	/**
	 * killslist comes after the accessors but is an ordinary instance field, null until
	 * setKillslist runs.
	 */
	private ArrayList<BeanSkill> killslist;
	
	public ArrayList<BeanSkill> getKillslist() {
		return killslist;
	}
	public void setKillslist(ArrayList<BeanSkill> killslist) {
		this.killslist = killslist;
	}
	@Override
	public String toString() {
		// Concatenation calls killslist's toString, so a null list prints as null and a filled
		// list prints its BeanSkill items in ArrayList's bracketed form.
		return "BeanExpert [rname=" + rname + ", sex=" + sex + ", mobile="
				+ mobile + ", enote=" + enote + ", expert=" + expert
				+ ", locaddress=" + locaddress + ", eskills=" + eskills
				+ ", esnote=" + esnote + ", eworktime=" + eworktime
				+ ", eidentity=" + eidentity + ", expertstatus=" + expertstatus
				+ ", ecardpicurls=" + ecardpicurls + ", killslist=" + killslist
				+ "]";
	}
	
}
