/*
 * Filter option with an id, a name and an isSelected flag that starts false; toString returns only
 * name.
 */
package com.jalberel.enong.bean;

public class BeanFilterData {

	public String id;
	public String name;
	public boolean isSelected = false;

	@Override
	public String toString() {

		return name;
	}
}
