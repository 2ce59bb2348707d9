/*
 * Holds one reply's text along with the replier's id, name and avatar, each behind a getter and
 * setter. BeanComList keeps these objects in its clist.
 */
package com.jalberel.enong.bean;

public class BeanClist {
	private String answer;//回答
	private String auid;//回答人的id
	private String rname;//回答人
	private String uhead;//回答人头像
	public String getAnswer() {
		return answer;
	}
	public void setAnswer(String answer) {
		this.answer = answer;
	}
	public String getAuid() {
		return auid;
	}
	public void setAuid(String auid) {
		this.auid = auid;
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
	
	
}
