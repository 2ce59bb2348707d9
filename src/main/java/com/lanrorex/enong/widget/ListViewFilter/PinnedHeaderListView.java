/*
 * ListView that draws two extra views over its rows without adding them as children: a header
 * pinned at the top-left and a preview centred in the list. It measures and lays them out after
 * its own pass and draws them after the rows. PinnedHeaderAdapter calls setSection to change their
 * text and the scrolling flag.
 */
package com.lanrorex.enong.widget.ListViewFilter;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 顶部固定显示当前分组标题的列表；滚动时在中间显示分组预览
 */
public class PinnedHeaderListView extends ListView {

	private View header;
	private View preview;
	private boolean scrolling;

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPinnedHeaderView(View view) {
		header = view;
		requestLayout();
	}

	public void setPreviewView(View view) {
		preview = view;
		requestLayout();
	}

	/** 由适配器在滚动时调用：更新固定标题和预览的文字 */
	void setSection(String text, boolean scrolling) {
		this.scrolling = scrolling;
		for (View v : new View[] { header, preview }) {
			// A view that is not a TextView is still drawn but keeps its own content.
			if (v instanceof TextView) {
				((TextView) v).setText(text);
			}
		}
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		for (View v : new View[] { header, preview }) {
			if (v != null) {
				measureChild(v, widthMeasureSpec, heightMeasureSpec);
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (header != null) {
			header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
		}
		if (preview != null) {
			// For a 400 px wide list and a 100 px wide preview, left is 150; top is centred the
			// same way.
			int left = (getWidth() - preview.getMeasuredWidth()) / 2, top = (getHeight() - preview.getMeasuredHeight()) / 2;
			preview.layout(left, top, left + preview.getMeasuredWidth(), top + preview.getMeasuredHeight());
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (header != null && getChildCount() > 0) {
			drawChild(canvas, header, getDrawingTime());
		}
		// The preview is drawn only while the last setSection reported scrolling, and the header
		// only when the list has rows.
		if (preview != null && scrolling) {
			drawChild(canvas, preview, getDrawingTime());
		}
	}
}
