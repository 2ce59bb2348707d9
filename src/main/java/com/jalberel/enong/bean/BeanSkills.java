/*
 * Pairs a skill name with whether that skill is currently selected.
 */
package com.jalberel.enong.bean;

public class BeanSkills {
	
	public String skillName;
	public boolean isSelected;
}
