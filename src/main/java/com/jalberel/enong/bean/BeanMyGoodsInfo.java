/*
 * Adds typeid to the inherited goods-source detail; it is a string here, unlike the int typeid in
 * BeanNongjiLeiXing.
 */
package com.jalberel.enong.bean;

/**
 * 我发布的货源（api/car/getutruck）：同货源详情，另有所需车型的 id
 */
@SuppressWarnings("serial")
public class BeanMyGoodsInfo extends BeanMyGoodSourceDetile {
	private String typeid;

	public String getTypeid() {
		return typeid;
	}

	public void setTypeid(String typeid) {
		this.typeid = typeid;
	}
}
