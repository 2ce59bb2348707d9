/*
 * Three public strings: title, bnote and price, with price kept as text.
 */
package com.jalberel.enong.bean;

public class BeanHangQing {
	public String title;
	public String bnote;
	public String price;
}
