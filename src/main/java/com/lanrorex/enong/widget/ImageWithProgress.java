/*
 * FrameLayout that stacks an ImageView under a horizontal ProgressBar and serves as a Universal
 * Image Loader target. Loaded bitmaps and drawables go into the inner ImageView. The scale type is
 * always CROP, the view is never reported as collected, and the loader's width, height and id come
 * from the inherited View getters.
 */
package com.lanrorex.enong.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.ViewScaleType;

public class ImageWithProgress extends FrameLayout implements ImageProgress {

	private ImageView image;
	private View parent;
	private ProgressBar progressBar;
	private TextView text;

	public View getContainer() {
		return parent;
	}

	/**
	 * The other constructors all end here, so both children exist in every case, and the bar is
	 * added second to draw over the image.
	 */
	public ImageWithProgress(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		image = new ImageView(context);
		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		addView(image);
		addView(progressBar);
	}

	public ImageWithProgress(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ImageWithProgress(Context context) {
		this(context, null);
	}

	@Override
	/**
	 * 都默认为CROP
	 */
	public ViewScaleType getScaleType() {
		return ViewScaleType.CROP;
	}

	@Override
	public View getWrappedView() {
		// The loader gets the whole frame, not the inner image, as the wrapped view.
		return this;
	}

	@Override
	public boolean isCollected() {
		// Returning false means the loader always treats this target as still in use.
		return false;
	}

	@Override
	public boolean setImageBitmap(Bitmap Bitmap) {
		image.setImageBitmap(Bitmap);
		// Returning true tells the loader that the image was applied.
		return true;
	}

	@Override
	public boolean setImageDrawable(Drawable drawable) {
		image.setImageDrawable(drawable);
		return true;
	}

	@Override
	public ImageView getImageView() {
		return image;
	}

	@Override
	public ProgressBar getProgressBar() {
		return progressBar;
	}

	public TextView getText() {
		return text;
	}

}
