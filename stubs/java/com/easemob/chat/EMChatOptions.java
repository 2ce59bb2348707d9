// Stand-in for the Easemob chat SDK: chat options; the in-memory service has none to apply.
package com.easemob.chat;

public class EMChatOptions {
	public void setNotificationEnable(boolean enable) {
	}
}
