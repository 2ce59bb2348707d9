/*
 * Adds a status string to the soil-test fields inherited from BeanMessure; the value is stored as
 * text, not as a number.
 */
package com.jalberel.enong.bean;

/**
 * 我的测土列表项：一次测土及其状态（1 已出结果，0 等待检测）
 */
public class BeanMeasureResult extends BeanMessure {
	private String status;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
