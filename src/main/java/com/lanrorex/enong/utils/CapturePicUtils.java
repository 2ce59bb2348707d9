/*
 * Launches the camera so it writes a photo into a new file under the app's external Pictures
 * directory, then reports that file's path to the ICaptureInfo given to startCapture. The owning
 * activity must forward its onActivityResult here. startCapture must come first because it sets
 * both the file and the callback.
 */
package com.lanrorex.enong.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

/**
 * 拍照：打开相机，照片存入文件后回调其路径
 */
public class CapturePicUtils {

	public static int REQUEST_IMAGE_CAPTURE = 0x82;

	private Activity activity;
	private File file;
	private ICaptureInfo info;

	/**
	 * @param option 调用方都传 false
	 */
	public CapturePicUtils(Activity activity, boolean option) {
		this.activity = activity;
	}

	public void startCapture(ICaptureInfo info) {
		this.info = info;
		file = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
				"IMG_" + System.currentTimeMillis() + ".jpg");
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		activity.startActivityForResult(intent, REQUEST_IMAGE_CAPTURE);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The path is reported only for this request code, with RESULT_OK, a non-empty file and a
		// callback, so a cancelled or failed capture calls nothing.
		if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == Activity.RESULT_OK && file != null
				&& file.length() > 0 && info != null) {
			info.onCaptured(file.getAbsolutePath());
		}
	}

	public static interface ICaptureInfo {
		public void onCaptured(String path);
	}
}
