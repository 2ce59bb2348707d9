package com.lanrorex.enong.utils;

/**
 * 常量
 */
public class Constant
{
	/**
	 * 活动类型名称
	 */
	/** 农田技术指导 **/
	public static final int TYPE_SUPPORT = 101;
	/** 生产资料采购 **/
	public static final int TYPE_BUY = 102;
	/** 行情走势 **/
	public static final int TYPE_HANGQING = 103;

	/**
	 * 农商名称
	 */
	/** 农商圈 **/
	public static final int TYPE_EBUY = 201;
	
	/**
	 * 名家达人
	 */
	/** 名家达人 **/
	public static final int TYPE_CAR = 202;
	
	
	
}
