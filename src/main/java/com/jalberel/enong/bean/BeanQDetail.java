/*
 * Question detail with public fields plus read-only getters, and a comlist of BeanComList answers.
 */
package com.jalberel.enong.bean;

import java.util.ArrayList;

public class BeanQDetail {
	public String title;
	public String address;
	public String ctime;
	public String note;
	public String picurls;
	public String status;
	public String result;
	/**
	 * comcount is a String held apart from comlist, so nothing here ties it to the list's size.
	 */
	public String comcount;
	public ArrayList<BeanComList> comlist;
	/**
	 * userid is the only field given an explicit null, which is the same default every other field
	 * already gets.
	 */
	public String userid = null;

	public ArrayList<BeanComList> getComlist() {
		return comlist;
	}

	public String getUserid() {
		return userid;
	}

	public String getTitle() {
		return title;
	}

	public String getNote() {
		return note;
	}

	public String getCtime() {
		return ctime;
	}

	public String getAddress() {
		return address;
	}

	public String getComcount() {
		return comcount;
	}

	public String getPicurls() {
		return picurls;
	}

	public String getStatus() {
		return status;
	}

	public String getResult() {
		return result;
	}
}
