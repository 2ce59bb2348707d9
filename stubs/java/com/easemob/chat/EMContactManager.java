// Stand-in for the Easemob chat SDK: contacts of the in-memory chat service (its black list).
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMContactManager {
	private static final EMContactManager instance = new EMContactManager();
	private final List<String> blackList = new ArrayList<String>();

	public static EMContactManager getInstance() {
		return instance;
	}

	public List<String> getBlackListUsernames() {
		return blackList;
	}
}
