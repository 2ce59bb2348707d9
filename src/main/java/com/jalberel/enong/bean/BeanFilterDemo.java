/*
 * Groups a list of BeanFilterData options under one FirstChar string.
 */
package com.jalberel.enong.bean;

import java.util.List;

public class BeanFilterDemo {

	public String FirstChar;

	public List<BeanFilterData> datas;
}
