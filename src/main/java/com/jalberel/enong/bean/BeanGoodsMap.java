/*
 * Map data made of a center point, given as latitude and longitude strings, plus a list of
 * BeanGoodsMapDetile entries.
 */
package com.jalberel.enong.bean;

import java.util.ArrayList;

public class BeanGoodsMap {
	/**
	 * Coordinates are stored as text; any numeric parsing, and any failure on null or bad input,
	 * happens outside this class.
	 */
	private String centerlat;// 中心纬度
	private String centerlng;// 中心经度
	private ArrayList<BeanGoodsMapDetile> list;
	public ArrayList<BeanGoodsMapDetile> getList() {
		return list;
	}
	public void setList(ArrayList<BeanGoodsMapDetile> list) {
		this.list = list;
	}
	public String getCenterlat() {
		return centerlat;
	}
	public void setCenterlat(String centerlat) {
		this.centerlat = centerlat;
	}
	public void setCenterlng(String centerlng) {
		this.centerlng = centerlng;
	}
	public String getCenterlng() {
		return centerlng;
	}
	
	
}
