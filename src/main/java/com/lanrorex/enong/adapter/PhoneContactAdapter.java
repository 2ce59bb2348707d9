/*
 * Each row shows a letter header only where FirstChar changes from the row above, and shows the
 * contact's name, or the phone number when the name is null. Its add button is disabled and reads
 * already added once status is "1"; pressing it hands friendid to the registered listener.
 */
package com.lanrorex.enong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.jalberel.enong.bean.BeanPhoneMan;
import com.lanrorex.enong.R;

import java.util.List;

/**
 * 手机通讯录中已注册的联系人：按首字母分组，未成为好友的可添加
 */
public class PhoneContactAdapter extends ArrayAdapter<BeanPhoneMan> {

	private OnAddFriendClickListener listener;

	public PhoneContactAdapter(Context context, int resource, List<BeanPhoneMan> objects) {
		super(context, resource, objects);
	}

	public void setOnAddFriendClickListener(OnAddFriendClickListener listener) {
		this.listener = listener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.phone_contact_list_item, parent, false);
		}
		final BeanPhoneMan man = getItem(position);
		TextView header = (TextView) convertView.findViewById(R.id.header);
		// The header shows on row 0, on a null FirstChar, or when the letter differs from the
		// previous row. For example, letters A, A, B show headers on rows 0 and 2, so there is one
		// header per letter only when the items are sorted by FirstChar.
		boolean first = position == 0 || man.FirstChar == null || !man.FirstChar.equals(getItem(position - 1).FirstChar);
		header.setVisibility(first ? View.VISIBLE : View.GONE);
		header.setText(man.FirstChar);
		((TextView) convertView.findViewById(R.id.name)).setText(man.name == null ? man.phone : man.name);
		Button add = (Button) convertView.findViewById(R.id.add_friend_btn);
		// Only the exact string "1" counts as already a friend; null and other values leave the
		// button enabled.
		boolean friend = "1".equals(man.status);
		add.setEnabled(!friend);
		add.setText(friend ? "已添加" : "添加");
		// The click listener is reset on every bind because convertView is recycled, and the final
		// man makes each button send its own row's friendid.
		add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no listener set, a tap does nothing.
				if (listener != null) {
					listener.onClick(man.friendid);
				}
			}
		});
		return convertView;
	}

	public interface OnAddFriendClickListener {
		void onClick(String id);
	}
}
