package com.jalberel.enong.bean;

/**
 * Short expert record for lists. Every field, including etime, is a string.
 */
public class BeanSimpleExpert {

	public String id; // 专家id
	public String uname; // 专家姓名 
	public String uhead; // 专家头像 
	public String etime; // 创建时间 
	public String mobid; // 专家环信id
}
