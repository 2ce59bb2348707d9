/*
 * Public fields for one question and its answer, including etime, atime and the answerer's rname,
 * auid and uhead; toString prints all nine.
 */
package com.jalberel.enong.bean;

public class BeanQuestionDetail {

	public String note;
	public String picurls;
	public String status;
	public String answer;
	public String etime;
	public String atime;
	public String rname;
	public String auid;
	public String uhead;
	@Override
	public String toString() {
		return "BeanQuestionDetail [note=" + note + ", picurls=" + picurls + ", status=" + status + ", answer="
				+ answer + ", etime=" + etime + ", atime=" + atime + ", rname=" + rname + ", auid=" + auid + ", uhead="
				+ uhead + "]";
	}
	
}
