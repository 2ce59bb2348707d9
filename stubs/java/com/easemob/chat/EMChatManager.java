// Stand-in for the Easemob chat SDK: in-memory chat service (login, each user's conversations, text messages between
// the users signed in in this process, group rosters, event listeners).
package com.easemob.chat;

import android.content.Context;
import android.content.SharedPreferences;

import com.easemob.EMCallBack;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EMChatManager {
	private static final EMChatManager instance = new EMChatManager();
	private final EMChatOptions options = new EMChatOptions();
	private final List<EMEventListener> listeners = new ArrayList<EMEventListener>();
	/** Each user's conversations, by the other user's or the group's chat id. */
	private final Map<String, Map<String, EMConversation>> conversations = new HashMap<String, Map<String, EMConversation>>();
	/** Members' chat ids of each group, as the app's server sets them on the chat server. */
	private final Map<String, List<String>> groups = new HashMap<String, List<String>>();
	/** Users signed in on this device since the app started. */
	private final Set<String> online = new HashSet<String>();
	private SharedPreferences session;
	String user;

	public static EMChatManager getInstance() {
		return instance;
	}

	/** The app starts: its listeners are new, and the account it last signed in with is signed in again. */
	synchronized void init(Context context) {
		listeners.clear();
		online.clear();
		session = context.getSharedPreferences("easemob", Context.MODE_PRIVATE);
		user = session.getString("user", null);
		if (user != null) {
			online.add(user);
		}
	}

	public EMChatOptions getChatOptions() {
		return options;
	}

	public synchronized void registerEventListener(EMEventListener listener) {
		listeners.add(listener);
	}

	public void login(String username, String password, EMCallBack callback) {
		if (username == null || username.length() == 0 || password == null || password.length() == 0) {
			callback.onError(1, "用户名或密码为空");
			return;
		}
		synchronized (this) {
			user = username;
			online.add(username);
			if (session != null) {
				session.edit().putString("user", username).commit();
			}
		}
		callback.onSuccess();
	}

	/** Signs the account out; it is not signed in again when the app starts. */
	public synchronized void logout() {
		online.remove(user);
		user = null;
		if (session != null) {
			session.edit().remove("user").commit();
		}
	}

	public synchronized EMConversation getConversation(String username, boolean group) {
		return conversation(user, username, group);
	}

	private EMConversation conversation(String owner, String username, boolean group) {
		Map<String, EMConversation> all = conversations.get(owner);
		if (all == null) {
			all = new LinkedHashMap<String, EMConversation>();
			conversations.put(owner, all);
		}
		EMConversation conversation = all.get(username);
		if (conversation == null) {
			conversation = new EMConversation(username, group);
			all.put(username, conversation);
		}
		return conversation;
	}

	public synchronized Collection<EMConversation> getAllConversations() {
		Map<String, EMConversation> all = conversations.get(user);
		return all == null ? new ArrayList<EMConversation>() : new ArrayList<EMConversation>(all.values());
	}

	/** Sets the members of a group; the app's server does this when it makes or changes a group. */
	public synchronized void setGroupMembers(String groupId, List<String> members) {
		groups.put(groupId, new ArrayList<String>(members));
	}

	/** Sends a text to a user or a group; each receiver finds it, unread, in the conversation with the sender or the group. */
	public void sendTextMessage(String to, boolean group, String text) {
		EMMessage.ChatType type = group ? EMMessage.ChatType.GroupChat : EMMessage.ChatType.Chat;
		List<EMMessage> received = new ArrayList<EMMessage>();
		synchronized (this) {
			getConversation(to, group).getAllMessages().add(new EMMessage(type, to, user, text));
			List<String> receivers = group ? groups.get(to) : Collections.singletonList(to);
			for (String receiver : receivers == null ? new ArrayList<String>() : receivers) {
				if (!receiver.equals(user)) {
					EMMessage message = new EMMessage(type, group ? to : user, user, text);
					conversation(receiver, message.getUserName(), group).receive(message);
					if (online.contains(receiver)) {
						received.add(message);
					}
				}
			}
		}
		for (EMMessage message : received) {
			for (EMEventListener listener : new ArrayList<EMEventListener>(listeners)) {
				listener.onEvent(new EMNotifierEvent(EMNotifierEvent.Event.EventNewMessage, message));
			}
		}
	}
}
