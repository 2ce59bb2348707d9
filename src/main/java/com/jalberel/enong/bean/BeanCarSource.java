/*
 * Extends the goods-source detail with one extra string, stime, behind a plain getter and setter.
 */
package com.jalberel.enong.bean;

/**
 * 车源（api/car/itrucklist）：同货源详情，另有停靠时间
 */
@SuppressWarnings("serial")
public class BeanCarSource extends BeanMyGoodSourceDetile {
	private String stime;

	public String getStime() {
		return stime;
	}

	public void setStime(String stime) {
		this.stime = stime;
	}
}
