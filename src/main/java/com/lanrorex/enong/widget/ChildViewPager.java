/*
 * ViewPager that also feeds every touch it receives to a GestureDetector and calls the registered
 * listener on a single tap. Paging still goes through ViewPager's own handling.
 */
package com.lanrorex.enong.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * 报告单击的 ViewPager
 */
public class ChildViewPager extends ViewPager {

	private OnSingleTouchListener listener;
	private final GestureDetector detector;

	public ChildViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				if (listener != null) {
					listener.onSingleTouch();
				}
				return true;
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The detector's result is ignored, so a tap never keeps the pager from processing the
		// event.
		detector.onTouchEvent(ev);
		return super.onTouchEvent(ev);
	}

	public void setOnSingleTouchListener(OnSingleTouchListener listener) {
		this.listener = listener;
	}

	public interface OnSingleTouchListener {
		void onSingleTouch();
	}
}
