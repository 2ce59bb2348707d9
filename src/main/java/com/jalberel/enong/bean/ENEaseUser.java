/*
 * Adds a selection flag to the EaseUI user, false by default. The username goes straight to the
 * base constructor.
 */
package com.jalberel.enong.bean;

import com.easemob.easeui.domain.EaseUser;

public class ENEaseUser extends EaseUser{

	private boolean isSelected = false;
	
	public ENEaseUser(String username) {
		super(username);
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
	
	
}
