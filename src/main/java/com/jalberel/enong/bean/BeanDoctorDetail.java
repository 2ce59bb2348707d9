/*
 * Public string fields for a doctor detail view; star1 to star3 and ismyfriend are also plain
 * strings.
 */
package com.jalberel.enong.bean;

public class BeanDoctorDetail {
	public String uhead;
	public String rname;
	public String mobile;
	public String enote;
	public String expert;
	public String esnote;
	public String star1;
	public String star2;
	public String star3;
	public String ismyfriend;
	public String mobid;
	/**
	 * toString leaves out ismyfriend and mobid, so neither appears in its output.
	 */
	@Override
	public String toString() {
		return "BeanDoctorDetail [uhead=" + uhead + ", rname=" + rname + ", mobile=" + mobile + ", enote=" + enote
				+ ", expert=" + expert + ", esnote=" + esnote + ", star1=" + star1 + ", star2=" + star2 + ", star3="
				+ star3 + "]";
	}
	
	
}
