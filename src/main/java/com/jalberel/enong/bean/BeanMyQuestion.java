/*
 * Question summary with id, title, ctime and status; toString labels title as note and leaves out
 * ctime.
 */
package com.jalberel.enong.bean;

public class BeanMyQuestion {

	public String id;
	public String title;
	public String ctime;
	public String status;
	@Override
	public String toString() {
		return "BeanMyQuestion [id=" + id + ", note=" + title + ", status="
				+ status + "]";
	}
	
	
}
