/*
 * Carries five separate lists of BeanShouyeItem, each with a plain getter and setter. Each setter
 * stores the list it is given rather than a copy, so later changes to that list show through the
 * getter.
 */
package com.jalberel.enong.bean;

import java.util.ArrayList;

public class BeanShouYeData {

	/**
	 * No list is created here, so every getter returns null until its setter has been called.
	 */
	private ArrayList<BeanShouyeItem> hflist;
	private ArrayList<BeanShouyeItem> zzlist;
	private ArrayList<BeanShouyeItem> nylist;
	private ArrayList<BeanShouyeItem> nmlist;
	private ArrayList<BeanShouyeItem> njlist;
	
	public ArrayList<BeanShouyeItem> getHflist() {
		return hflist;
	}
	public void setHflist(ArrayList<BeanShouyeItem> hflist) {
		this.hflist = hflist;
	}
	public ArrayList<BeanShouyeItem> getZzlist() {
		return zzlist;
	}
	public void setZzlist(ArrayList<BeanShouyeItem> zzlist) {
		this.zzlist = zzlist;
	}
	public ArrayList<BeanShouyeItem> getNylist() {
		return nylist;
	}
	public void setNylist(ArrayList<BeanShouyeItem> nylist) {
		this.nylist = nylist;
	}
	public ArrayList<BeanShouyeItem> getNmlist() {
		return nmlist;
	}
	public void setNmlist(ArrayList<BeanShouyeItem> nmlist) {
		this.nmlist = nmlist;
	}
	public ArrayList<BeanShouyeItem> getNjlist() {
		return njlist;
	}
	public void setNjlist(ArrayList<BeanShouyeItem> njlist) {
		this.njlist = njlist;
	}
	
}
