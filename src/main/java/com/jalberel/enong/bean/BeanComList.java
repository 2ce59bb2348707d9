/*
 * Holds one answer with its id and the answerer's id, name and avatar, plus a clist of BeanClist
 * replies. BeanQDetail keeps a list of these objects as comlist.
 */
package com.jalberel.enong.bean;

import java.util.ArrayList;

public class BeanComList {

	private String answer;//回答
	private String answerid;//回答的id
	private String auid;//回答者的id
	private String rname;//回答者的姓名
	private String uhead;//回答者的头像url
	/**
	 * BeanClist has no answerid and no nested list of its own, so the nesting stops one level
	 * below this answer.
	 */
	private ArrayList<BeanClist> clist;
	public String getAnswerid() {
		return answerid;
	}
	public void setAnswerid(String answerid) {
		this.answerid = answerid;
	}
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
	public ArrayList<BeanClist> getClist() {
		return clist;
	}
	public void setClist(ArrayList<BeanClist> clist) {
		this.clist = clist;
	}
	
}
