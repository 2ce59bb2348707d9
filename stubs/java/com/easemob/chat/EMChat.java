// Stand-in for the Easemob chat SDK: chat service start, settings and login state.
package com.easemob.chat;

import android.content.Context;

public class EMChat {
	private static final EMChat instance = new EMChat();

	public static EMChat getInstance() {
		return instance;
	}

	public void init(Context context) {
		EMChatManager.getInstance().init(context.getApplicationContext());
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
