/*
 * Adapter for a grouped filter list that also acts as the list's scroll listener. getView builds a
 * fresh vertical row for each item, adding a FirstChar title when the position is in sectionPos
 * and one clickable text per option that sends the option's id to the callback. As a scroll
 * listener it passes the first visible item's FirstChar and the scrolling state to
 * PinnedHeaderListView. The pinned title therefore updates only when this instance is also set
 * with setOnScrollListener.
 */
package com.lanrorex.enong.widget.ListViewFilter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalberel.enong.bean.BeanFilterData;
import com.jalberel.enong.bean.BeanFilterDemo;

import java.util.ArrayList;

/**
 * 分组筛选列表：分组位置上的行先显示分组标题，每行列出该组的选项，点选项回调其 id
 */
public class PinnedHeaderAdapter extends BaseAdapter implements AbsListView.OnScrollListener {

	private Context context;
	private ArrayList<BeanFilterDemo> items;
	private ArrayList<Integer> sectionPos;
	private callBack back;
	private boolean scrolling;

	public PinnedHeaderAdapter(Context context, ArrayList<BeanFilterDemo> items, ArrayList<Integer> sectionPos,
			callBack back) {
		this.context = context;
		this.items = items;
		this.sectionPos = sectionPos;
		this.back = back;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.VERTICAL);
		BeanFilterDemo item = items.get(position);
		if (sectionPos.contains(position)) {
			TextView title = new TextView(context);
			title.setText(item.FirstChar);
			row.addView(title);
		}
		for (final BeanFilterData data : item.datas) {
			TextView tv = new TextView(context);
			tv.setText(data.name);
			// These padding values are raw pixels, not dp.
			tv.setPadding(24, 12, 24, 12);
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					back.sendId(data.id);
				}
			});
			row.addView(tv);
		}
		return row;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		scrolling = scrollState != SCROLL_STATE_IDLE;
		// Calling onScroll here pushes the new scrolling flag at once, so the preview hides as
		// soon as scrolling stops.
		onScroll(view, view.getFirstVisiblePosition(), 0, getCount());
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// The index check skips positions beyond the adapter's items.
		if (view instanceof PinnedHeaderListView && firstVisibleItem < getCount()) {
			((PinnedHeaderListView) view).setSection(items.get(firstVisibleItem).FirstChar, scrolling);
		}
	}

	public static interface callBack {
		public void sendId(String id);
	}
}
