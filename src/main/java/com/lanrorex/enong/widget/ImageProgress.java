/*
 * Image target for Universal Image Loader that also gives access to its ImageView and a
 * ProgressBar, so load progress can be shown.
 */
package com.lanrorex.enong.widget;

import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/**
 * 显示图片加载进度条的
 */
public interface ImageProgress extends ImageAware {

	ImageView getImageView();

	ProgressBar getProgressBar();

}
