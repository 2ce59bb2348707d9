/*
 * Holds one delivery address: addressid, aname, atel, address and postnum, all strings with plain
 * accessors.
 */
package com.jalberel.enong.bean;

/**
 * 收货地址
 */
public class BeanReceiveAddList {

	/**
	 * postnum, like the id, is text, so any leading zeros are kept.
	 */
	private String addressid;
	private String aname;
	private String atel;
	private String address;
	private String postnum;

	public String getAddressid() {
		return addressid;
	}

	public void setAddressid(String addressid) {
		this.addressid = addressid;
	}

	public String getAname() {
		return aname;
	}

	public void setAname(String aname) {
		this.aname = aname;
	}

	public String getAtel() {
		return atel;
	}

	public void setAtel(String atel) {
		this.atel = atel;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPostnum() {
		return postnum;
	}

	public void setPostnum(String postnum) {
		this.postnum = postnum;
	}
}
