/*
 * Serializable holder of one product review: user name, time and comment text as strings. No
 * serialVersionUID is declared, so the runtime computes one from the class shape and any field
 * change alters it.
 */
package com.jalberel.enong.bean;

import java.io.Serializable;

/**
 * 商品评价
 */
public class BeanEcomListItem implements Serializable {

	private String uname;
	private String ctime;
	private String comment;

	public String getUname() {
		return uname;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}

	public String getCtime() {
		return ctime;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}
}
