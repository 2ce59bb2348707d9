/*
 * Displays an image from a local URI by handing the URI and this view to
 * ImageLoaderUtils.displayPic; otherwise it is a plain ImageView.
 */
package com.lanrorex.enong.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lanrorex.enong.utils.ImageLoaderUtils;

/**
 * 本地相册里的图片
 */
public class LocalAlbumImageView extends ImageView {

	public LocalAlbumImageView(Context context) {
		super(context);
	}

	public LocalAlbumImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 加载本地图片，如 "file:///sdcard/a.jpg" */
	public void setLocalImageUri(String uri) {
		ImageLoaderUtils.displayPic(uri, this);
	}
}
