/*
 * Map point that extends BeanGoodsMapDetile with two string fields, plant and typename, both null
 * until their setters are called.
 */
package com.jalberel.enong.bean;

/**
 * 货地地图上的一点：同货源地图点，另有货物名称和车型
 */
public class BeanXjhdMapInfo extends BeanGoodsMapDetile {
	private String plant;
	private String typename;

	public String getPlant() {
		return plant;
	}

	public void setPlant(String plant) {
		this.plant = plant;
	}

	public String getTypename() {
		return typename;
	}

	public void setTypename(String typename) {
		this.typename = typename;
	}
}
