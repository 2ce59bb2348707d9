/*
 * Holds one map marker: position, tname, sloc, saddress and a picture, all as strings;
 * BeanEmptyCarMapDetile reuses these fields unchanged.
 */
package com.jalberel.enong.bean;

/**
 * 地图上的一个货源标记（api/car/umap）
 */
public class BeanGoodsMapDetile {
	/**
	 * Latitude and longitude are strings, so they must be parsed to numbers before use; nothing
	 * here checks that they are numeric.
	 */
	private String lat;
	private String lng;
	private String tname;
	private String sloc;
	private String saddress;
	private String picurl;

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLng() {
		return lng;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

	public String getTname() {
		return tname;
	}

	public void setTname(String tname) {
		this.tname = tname;
	}

	public String getSloc() {
		return sloc;
	}

	public void setSloc(String sloc) {
		this.sloc = sloc;
	}

	public String getSaddress() {
		return saddress;
	}

	public void setSaddress(String saddress) {
		this.saddress = saddress;
	}

	public String getPicurl() {
		return picurl;
	}

	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}
}
