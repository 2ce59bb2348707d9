/*
 * Serializable record of one station: id, title, cname, ctel and address strings with plain
 * accessors; no serialVersionUID is declared.
 */
package com.jalberel.enong.bean;

import java.io.Serializable;

/**
 * 测土站
 */
@SuppressWarnings("serial")
public class BeanStation implements Serializable {
	private String id;
	private String title;
	/**
	 * cname and ctel are plain text; nothing here checks the phone format.
	 */
	private String cname;
	private String ctel;
	private String address;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCname() {
		return cname;
	}

	public void setCname(String cname) {
		this.cname = cname;
	}

	public String getCtel() {
		return ctel;
	}

	public void setCtel(String ctel) {
		this.ctel = ctel;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
