// Stand-in for the Easemob chat SDK: in-memory chat service (login, conversations, messages, event listeners).
package com.easemob.chat;

import com.easemob.EMCallBack;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMChatManager {
	private static final EMChatManager instance = new EMChatManager();
	private final EMChatOptions options = new EMChatOptions();
	private final List<EMEventListener> listeners = new ArrayList<EMEventListener>();
	private final Map<String, EMConversation> conversations = new LinkedHashMap<String, EMConversation>();
	String user;

	public static EMChatManager getInstance() {
		return instance;
	}

	public EMChatOptions getChatOptions() {
		return options;
	}

	public void registerEventListener(EMEventListener listener) {
		listeners.add(listener);
	}

	public void login(String username, String password, EMCallBack callback) {
		if (username == null || username.length() == 0 || password == null || password.length() == 0) {
			callback.onError(1, "用户名或密码为空");
			return;
		}
		user = username;
		callback.onSuccess();
	}

	public EMConversation getConversation(String username, boolean group) {
		EMConversation conversation = conversations.get(username);
		if (conversation == null) {
			conversation = new EMConversation(username, group);
			conversations.put(username, conversation);
		}
		return conversation;
	}

	public Collection<EMConversation> getAllConversations() {
		return conversations.values();
	}

	public void sendTextMessage(String to, boolean group, String text) {
		EMMessage message = new EMMessage(group ? EMMessage.ChatType.GroupChat : EMMessage.ChatType.Chat, to, user, text);
		getConversation(to, group).getAllMessages().add(message);
		if (!group && to.equals(user)) {
			for (EMEventListener listener : listeners) {
				listener.onEvent(new EMNotifierEvent(EMNotifierEvent.Event.EventNewMessage, message));
			}
		}
	}
}
