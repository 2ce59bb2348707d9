/*
 * Shows a friend list of nine rows of the list_friend layout, built from nine empty strings; the
 * adapter binds no data to them and no request is made.
 */
package com.jalberel.enong.fragment;

import android.content.Context;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanrorex.enong.R;
import com.lanrorex.enong.adapter.AbsAdapter;

import java.util.ArrayList;

public class FriendListFragment extends BaseFragment {
	// 好友列表视图
	private PullToRefreshListView listView = null;
	// 好友列表
	private ArrayList<String> datas = null;
	// 数据适配器
	private FriendAdapter adapter = null;

	@Override
	public int setViewId() {
		return R.layout.friend_list_layout;
	}

	@Override
	public void initView(View view) {
		listView = (PullToRefreshListView) view.findViewById(R.id.flv_friend);
		listView.getRefreshableView().setDividerHeight(2);
	}

	@Override
	public void initData() {
		datas = new ArrayList<String>();
		// Nine empty entries give the list nine rows of the friend item layout.
		for (int i = 0; i < 9; i++) {
			datas.add("");
		}
		adapter = new FriendAdapter(datas, mActivity);
		listView.setAdapter(adapter);
	}

	/**
	 * No network load; the list only ever holds the rows built in initData.
	 */
	@Override
	public void requestData() {

	}

	@Override
	public void destoryResouce() {

	}

	private class FriendAdapter extends AbsAdapter<String> {

		public FriendAdapter(ArrayList<String> mList, Context mContext) {
			super(mList, mContext);
		}

		@Override
		protected int getViewId() {
			return R.layout.list_friend;
		}

		/**
		 * Leaves each row as inflated, so every row shows the layout's own content.
		 */
		@Override
		protected void setDate(View view, String t,
				com.lanrorex.enong.adapter.AbsAdapter<String>.ViewHolder viewHolder,
				int position) {

		}
	}
}
