// Stand-in for the Easemob chat SDK: a text message of the in-memory chat service.
package com.easemob.chat;

public class EMMessage {
	public enum ChatType {
		Chat, GroupChat
	}

	private final ChatType chatType;
	private final String userName;
	private final String from;
	private final String text;

	EMMessage(ChatType chatType, String userName, String from, String text) {
		this.chatType = chatType;
		this.userName = userName;
		this.from = from;
		this.text = text;
	}

	public ChatType getChatType() {
		return chatType;
	}

	public String getUserName() {
		return userName;
	}

	public String getFrom() {
		return from;
	}

	public String getText() {
		return text;
	}

	@Override
	public String toString() {
		return from + ": " + text;
	}
}
