// Stand-in for EaseUI: contact list view holding a ListView and a plain letter side bar.
package com.easemob.easeui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class EaseContactList extends RelativeLayout {
	private final ListView listView;
	private final TextView sideBar;

	public EaseContactList(Context context, AttributeSet attrs) {
		super(context, attrs);
		listView = new ListView(context);
		addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// A plain TextView of letters with no touch handling; EaseUI's sidebar scrolls the list to
		// the touched letter.
		sideBar = new TextView(context);
		sideBar.setGravity(Gravity.CENTER);
		sideBar.setText("ABCDEFGHIJKLMNOPQRSTUVWXYZ#".replaceAll("(.)", "$1\n").trim());
		sideBar.setVisibility(GONE);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		params.addRule(ALIGN_PARENT_RIGHT);
		addView(sideBar, params);
	}

	public ListView getListView() {
		return listView;
	}

	public void attachSideBar() {
		setShowSiderBar(true);
	}

	public void setShowSiderBar(boolean show) {
		sideBar.setVisibility(show ? VISIBLE : GONE);
	}
}
