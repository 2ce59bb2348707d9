/*
 * Wraps a single list of BeanMessure entries behind a getter and setter; the list is null until it
 * is set.
 */
package com.jalberel.enong.bean;

import java.util.ArrayList;

public class BeanMessureResult {
	private ArrayList<BeanMessure> relist;

	public ArrayList<BeanMessure> getRelist() {
		return relist;
	}

	public void setRelist(ArrayList<BeanMessure> relist) {
		this.relist = relist;
	}

}
