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
	public String comcount;
	public ArrayList<BeanComList> comlist;
	/**
	 * comcount is stored text and is not computed from the size of comlist.
	 */
	public String userid = null;
}
