/*
 * Four public string fields, read and written directly with no accessors.
 */
package com.jalberel.enong.bean;

/**
 * 微信支付参数
 */
public class WXBean {

	public String noncestr;
	public String sign;
	public String prepayid;
	public String timestamp;
}
