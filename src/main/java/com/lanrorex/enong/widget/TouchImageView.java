/*
 * An ImageView that zooms with a pinch between 1x and 4x and, once zoomed, follows one-finger
 * drags. The detector's listener writes the shared scale field, and onTouchEvent reads it to let
 * or stop the parent intercepting and to bound the drag. Zoom and pan are the view's own scale and
 * translation.
 */
package com.lanrorex.enong.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可双指缩放、放大后可拖动的图片
 */
public class TouchImageView extends ImageView {

	private static final float MAX_SCALE = 4f;

	private ScaleGestureDetector scaleDetector;
	private float scale = 1f;
	private float lastX, lastY;

	public TouchImageView(Context context) {
		this(context, null);
	}

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// The running scale is multiplied by each step's factor and clamped, so at 3x a
				// step of 1.5 gives 4.5, which is kept at 4.
				scale = Math.max(1f, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
				setScaleX(scale);
				setScaleY(scale);
				if (scale == 1f) {
					setTranslationX(0);
					setTranslationY(0);
				}
				return true;
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		// 放大时自己处理拖动，不让外层翻页
		getParent().requestDisallowInterceptTouchEvent(scale > 1f);
		if (event.getActionMasked() == MotionEvent.ACTION_MOVE && scale > 1f && !scaleDetector.isInProgress()) {
			// Scaling about the default centre pivot makes the view overhang each side by
			// width*(scale-1)/2, e.g. 200 px for width 400 at 2x, so translation stays within that
			// and the edges keep covering the view.
			float maxX = getWidth() * (scale - 1) / 2, maxY = getHeight() * (scale - 1) / 2;
			setTranslationX(Math.max(-maxX, Math.min(maxX, getTranslationX() + event.getRawX() - lastX)));
			setTranslationY(Math.max(-maxY, Math.min(maxY, getTranslationY() + event.getRawY() - lastY)));
		}
		// Raw screen coordinates are used because moving the view shifts its local ones; storing
		// them on every event, DOWN included, makes the next move a delta from there.
		lastX = event.getRawX();
		lastY = event.getRawY();
		return true;
	}
}
