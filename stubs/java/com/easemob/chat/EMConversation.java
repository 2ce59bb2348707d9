// Stand-in for the Easemob chat SDK: a conversation with one user or group, its messages kept in memory.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {
	private final String userName;
	private final boolean group;
	private final List<EMMessage> messages = new ArrayList<EMMessage>();

	EMConversation(String userName, boolean group) {
		this.userName = userName;
		this.group = group;
	}

	public String getUserName() {
		return userName;
	}

	public boolean getIsGroup() {
		return group;
	}

	public List<EMMessage> getAllMessages() {
		return messages;
	}

	@Override
	public String toString() {
		return userName;
	}
}
