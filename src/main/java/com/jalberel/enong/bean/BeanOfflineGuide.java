/*
 * Holds a contact's name, mobile and address together with a list of BeanDoctor entries; toString
 * prints the contact fields before the list.
 */
package com.jalberel.enong.bean;

import java.util.ArrayList;

public class BeanOfflineGuide {
	public ArrayList<BeanDoctor> explist;
	
	public String rname;
	public String mobile;
	public String locaddress;
	@Override
	public String toString() {
		return "BeanOfflineGuide [rname=" + rname + ", mobile=" + mobile + ", locaddress=" + locaddress + ", explist="
				+ explist + "]";
	}
	
}
