/*
 * Question id and title; toString prints the title under the label note.
 */
package com.jalberel.enong.bean;

public class BeanComQuestion {
	public String id;
	public String title;
	@Override
	public String toString() {
		return "BeanComQuestion [id=" + id + ", note=" + title + "]";
	}
	
	
}
