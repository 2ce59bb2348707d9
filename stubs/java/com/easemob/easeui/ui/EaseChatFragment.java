// Stand-in for EaseUI: chat screen built in code (title with the group details button, message list, input and send button).
package com.easemob.easeui.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.easeui.domain.EaseUser;
import com.easemob.easeui.utils.EaseUserUtils;
import com.easemob.easeui.widget.chatrow.EaseCustomChatRowProvider;

public class EaseChatFragment extends Fragment {
	private EaseChatFragmentListener listener;
	private TextView titleView;
	private String title;
	private int titleColor;

	public void setChatFragmentListener(EaseChatFragmentListener listener) {
		this.listener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Context context = getActivity();
		final String userId = getArguments().getString("userId");
		// Only type 2 counts as a group, so a chat room type (3) opens here as a one-to-one chat.
		final boolean group = getArguments().getInt("chatType", 1) == 2;
		EMConversation conversation = EMChatManager.getInstance().getConversation(userId, group);
		conversation.markAllMessagesAsRead();
		// The adapter wraps the conversation's own message list, so a sent message appears after
		// notifyDataSetChanged. Unlike EaseUI, which refreshes the list on new-message events,
		// messages received while this screen is open show only when it is rebuilt.
		final ArrayAdapter<EMMessage> adapter = new ArrayAdapter<EMMessage>(context, android.R.layout.simple_list_item_1,
				conversation.getAllMessages()) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView view = (TextView) super.getView(position, convertView, parent);
				EMMessage message = getItem(position);
				EaseUser user = EaseUserUtils.getUserInfo(message.getFrom());
				view.setText((user == null ? message.getFrom() : user.getNick()) + ": " + message.getText());
				return view;
			}
		};
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		LinearLayout titleBar = new LinearLayout(context);
		titleView = new TextView(context);
		titleView.setGravity(Gravity.CENTER);
		titleView.setPadding(16, 16, 16, 16);
		titleView.setText(title);
		titleBar.setBackgroundColor(titleColor);
		titleBar.addView(titleView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		if (group) {
			Button details = new Button(context);
			details.setText("群组详情");
			details.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onEnterToChatDetails();
				}
			});
			titleBar.addView(details);
		}
		root.addView(titleBar);
		ListView listView = new ListView(context);
		listView.setAdapter(adapter);
		root.addView(listView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		LinearLayout bar = new LinearLayout(context);
		final EditText input = new EditText(context);
		bar.addView(input, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		Button send = new Button(context);
		send.setText("发送");
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = input.getText().toString();
				if (text.length() > 0) {
					// EaseUI calls the listener's onSetMessageAttributes for each outgoing
					// message. This stub sends plain text without calling it.
					EMChatManager.getInstance().sendTextMessage(userId, group, text);
					input.setText("");
					adapter.notifyDataSetChanged();
				}
			}
		});
		bar.addView(send);
		root.addView(bar);
		return root;
	}

	public void onBackPressed() {
		getActivity().finish();
	}

	public void setTitleBarColor(int color) {
		titleColor = color;
		if (titleView != null) {
			((View) titleView.getParent()).setBackgroundColor(color);
		}
	}

	public void setMiddleTitle(String title) {
		this.title = title;
		if (titleView != null) {
			titleView.setText(title);
		}
	}

	public interface EaseChatFragmentListener {
		void onSetMessageAttributes(EMMessage message);

		void onEnterToChatDetails();

		void onAvatarClick(String username);

		boolean onMessageBubbleClick(EMMessage message);

		void onMessageBubbleLongClick(EMMessage message);

		boolean onExtendMenuItemClick(int itemId, View view);

		EaseCustomChatRowProvider onSetCustomChatRowProvider();
	}
}
