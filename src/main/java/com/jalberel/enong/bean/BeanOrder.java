/*
 * Four public strings for an order: out_trade_no, total_fee, subject and body.
 */
package com.jalberel.enong.bean;

public class BeanOrder {
	public String out_trade_no;
	public String total_fee;
	public String subject;
	public String body;
}
