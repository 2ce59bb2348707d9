/*
 * Serializable holder for a test record. It keeps a test id, need, area, plant, expnum, result
 * text and a list of BeanEShouYeMoreDataItem entries, each behind a getter and setter.
 */
package com.jalberel.enong.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class BeanCeTuPeiFang implements Serializable {
	/**
	 * Every value, expnum included, is kept as a String with no parsing or validation here.
	 */
	private String testid;
	private String need;
	private String area;
	private String plant;
	private String expnum;
	private String result;
	/**
	 * Serializing this object also writes this list, so its element type must be serializable or
	 * writing fails.
	 */
	private ArrayList<BeanEShouYeMoreDataItem> list;

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getExpnum() {
		return expnum;
	}

	public void setExpnum(String expnum) {
		this.expnum = expnum;
	}

	public String getNeed() {
		return need;
	}

	public void setNeed(String need) {
		this.need = need;
	}

	public String getPlant() {
		return plant;
	}

	public void setPlant(String plant) {
		this.plant = plant;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getTestid() {
		return testid;
	}

	public void setTestid(String testid) {
		this.testid = testid;
	}

	public ArrayList<BeanEShouYeMoreDataItem> getList() {
		return list;
	}

	public void setList(ArrayList<BeanEShouYeMoreDataItem> list) {
		this.list = list;
	}
}
