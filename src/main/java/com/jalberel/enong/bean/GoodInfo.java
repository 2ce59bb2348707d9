/*
 * Describes one goods entry as four strings: its name, quantity, seller address and buyer address.
 */
package com.jalberel.enong.bean;

public class GoodInfo{
	
	/** 商品名*/
	private String plantName;
	/** 商品数量*/
	private String plantNum;
	/** 卖方地址*/
	private String plantSaddres;
	/** 买方地址*/
	private String plantRaddress;

	
	public String getPlantName() {
		return plantName;
	}
	public void setPlantName(String plantName) {
		this.plantName = plantName;
	}
	/**
	 * Quantity is a string, so it must be parsed before any arithmetic is done with it.
	 */
	public String getPlantNum() {
		return plantNum;
	}
	public void setPlantNum(String plantNum) {
		this.plantNum = plantNum;
	}
	public String getPlantSaddres() {
		return plantSaddres;
	}
	public void setPlantSaddres(String plantSaddres) {
		this.plantSaddres = plantSaddres;
	}
	public String getPlantRaddress() {
		return plantRaddress;
	}
	public void setPlantRaddress(String plantRaddress) {
		this.plantRaddress = plantRaddress;
	}

}
