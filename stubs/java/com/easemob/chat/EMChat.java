// Stand-in for the Easemob chat SDK: chat service settings and login state; nothing to set up in memory.
package com.easemob.chat;

public class EMChat {
	private static final EMChat instance = new EMChat();

	public static EMChat getInstance() {
		return instance;
	}

	public void setDebugMode(boolean debugMode) {
	}

	public void setAutoLogin(boolean autoLogin) {
	}

	public void setAppInited() {
	}

	public boolean isLoggedIn() {
		return EMChatManager.getInstance().user != null;
	}
}
