/*
 * Plain holder for one area row with three id strings, a name, a public selection flag and one
 * getter.
 */
package com.jalberel.enong.bean;

/**
 * 省 / 市 / 区县，来自本地表 all_area
 */
public class BeanArea {
	public String pId;
	public String cId;
	public String aId;
	public String name;
	public boolean flag;

	public String getName() {
		return name;
	}
}
