// Stand-in for EaseUI: starts the chat service and holds the notifier and the user profile provider of the chat screens.
package com.easemob.easeui.controller;

import android.content.Context;

import com.easemob.chat.EMChat;
import com.easemob.easeui.domain.EaseUser;
import com.easemob.easeui.model.EaseNotifier;

public class EaseUI {
	private static final EaseUI instance = new EaseUI();
	private EaseNotifier notifier;
	private EaseUserProfileProvider userProvider;

	public static EaseUI getInstance() {
		return instance;
	}

	public boolean init(Context context) {
		EMChat.getInstance().init(context);
		notifier = new EaseNotifier(context.getApplicationContext());
		return true;
	}

	public void setUserProfileProvider(EaseUserProfileProvider userProvider) {
		this.userProvider = userProvider;
	}

	public EaseUserProfileProvider getUserProfileProvider() {
		return userProvider;
	}

	public EaseNotifier getNotifier() {
		return notifier;
	}

	public interface EaseUserProfileProvider {
		EaseUser getUser(String username);
	}
}
