/*
 * Holds one answer's strings plus a clist of nested answers of the same type.
 */
package com.jalberel.enong.bean;

import java.util.ArrayList;

public class BeanAnswer {
	
	public String answer;
	public String answerid;
	public String auid;
	public String uhead;
	public String rname;
	public ArrayList<BeanAnswer> clist;
}
