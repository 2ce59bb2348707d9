/*
 * Serializable record of one message: id, title, note and etime strings with plain accessors.
 */
package com.jalberel.enong.bean;

import java.io.Serializable;

/**
 * 我的消息（api/user/messagelist）
 */
public class BeanMyMessage implements Serializable {

	/**
	 * Kept at 1 so serialized copies stay readable across field changes; altering it makes older
	 * copies fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String title;
	private String note;
	private String etime;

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

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getEtime() {
		return etime;
	}

	public void setEtime(String etime) {
		this.etime = etime;
	}
}
