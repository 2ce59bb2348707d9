/*
 * Binds ENEaseUser rows: a letter header only where the initial letter changes from the previous
 * row, the nickname, the avatar loaded through ImageLoaderUtils, and a checkbox.
 */
package com.lanrorex.enong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalberel.enong.bean.ENEaseUser;
import com.lanrorex.enong.R;
import com.lanrorex.enong.utils.ImageLoaderUtils;

import java.util.List;

/**
 * 选择好友列表：按首字母分组，勾选状态来自 ENEaseUser.isSelected()
 */
public class SelectContactAdapter extends ArrayAdapter<ENEaseUser> {

	public SelectContactAdapter(Context context, int resource, List<ENEaseUser> objects) {
		super(context, resource, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.select_contact_list_item, parent, false);
		}
		ENEaseUser user = getItem(position);
		TextView header = (TextView) convertView.findViewById(R.id.header);
		String letter = user.getInitialLetter();
		// Letters A, A, B show headers on rows 0 and 2; a null letter always shows the header.
		// This gives one header per letter only when the list is sorted by letter.
		boolean first = position == 0 || letter == null || !letter.equals(getItem(position - 1).getInitialLetter());
		header.setVisibility(first ? View.VISIBLE : View.GONE);
		header.setText(letter);
		((TextView) convertView.findViewById(R.id.name)).setText(user.getNick());
		ImageLoaderUtils.displayPic(user.getAvatar(), (ImageView) convertView.findViewById(R.id.avatar));
		((CheckBox) convertView.findViewById(R.id.select_image)).setChecked(user.isSelected());
		return convertView;
	}
}
