// Stand-in for EaseUI: list of the chat conversations that hold messages (name, unread count, last text), built in code.
package com.easemob.easeui.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.easeui.domain.EaseUser;
import com.easemob.easeui.utils.EaseUserUtils;

import java.util.ArrayList;
import java.util.List;

public class EaseConversationListFragment extends Fragment {
	private final List<EMConversation> conversations = new ArrayList<EMConversation>();
	private ArrayAdapter<EMConversation> adapter;
	private EaseConversationListItemClickListener listener;

	public void setConversationListItemClickListener(EaseConversationListItemClickListener listener) {
		this.listener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ListView listView = new ListView(getActivity());
		adapter = new ArrayAdapter<EMConversation>(getActivity(), android.R.layout.simple_list_item_2, android.R.id.text1, conversations) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				EMConversation conversation = getItem(position);
				EaseUser user = EaseUserUtils.getUserInfo(conversation.getUserName());
				int unread = conversation.getUnreadMsgCount();
				((TextView) view.findViewById(android.R.id.text1)).setText((user == null ? conversation.getUserName() : user.getNick())
						+ (unread > 0 ? " (" + unread + ")" : ""));
				((TextView) view.findViewById(android.R.id.text2)).setText(conversation.getLastMessage().getText());
				return view;
			}
		};
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (listener != null) {
					listener.onListItemClicked(conversations.get(position));
				}
			}
		});
		return listView;
	}

	@Override
	public void onResume() {
		super.onResume();
		refresh();
	}

	/**
	 * EaseUI sorts conversations by their last message's time. This stub keeps them in the order
	 * in which each conversation was first made, and, like EaseUI, skips those with no messages.
	 */
	public void refresh() {
		conversations.clear();
		for (EMConversation conversation : EMChatManager.getInstance().getAllConversations()) {
			if (!conversation.getAllMessages().isEmpty()) {
				conversations.add(conversation);
			}
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	public interface EaseConversationListItemClickListener {
		void onListItemClicked(EMConversation conversation);
	}
}
