/*
 * Adds acttype to the inherited goods-source detail; because it is a string, a test against the
 * type must compare text such as "1", not the number 1.
 */
package com.jalberel.enong.bean;

/**
 * 我发布的货地信息：同货源详情，另有发布类型（"1" 货物，"2" 农用车）
 */
@SuppressWarnings("serial")
public class BeanMyPublishList extends BeanMyGoodSourceDetile {
	private String acttype;

	public String getActtype() {
		return acttype;
	}

	public void setActtype(String acttype) {
		this.acttype = acttype;
	}
}
