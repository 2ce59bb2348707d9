// Stand-in for the Easemob chat SDK: a conversation with one user or group, its messages and unread count kept in memory.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {
	private final String userName;
	private final boolean group;
	private final List<EMMessage> messages = new ArrayList<EMMessage>();
	private int unread;

	EMConversation(String userName, boolean group) {
		this.userName = userName;
		this.group = group;
	}

	void receive(EMMessage message) {
		messages.add(message);
		unread++;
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

	public EMMessage getLastMessage() {
		return messages.isEmpty() ? null : messages.get(messages.size() - 1);
	}

	public int getUnreadMsgCount() {
		return unread;
	}

	public void markAllMessagesAsRead() {
		unread = 0;
	}

	@Override
	public String toString() {
		return userName;
	}
}
