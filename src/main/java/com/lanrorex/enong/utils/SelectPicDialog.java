/*
 * Shows a two-item dialog that starts either the camera (request 1) or the gallery picker (request
 * 2). The calling activity must pass its results to onActivityResult, which decodes the image and
 * writes it as a quality-90 JPEG into a new file in the app cache. The static fields are shared by
 * all callers and hold only the latest result.
 */
package com.lanrorex.enong.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 选择图片：拍照或从相册选取，结果保存在 bitmap 和 file 中
 */
public class SelectPicDialog {

	private static final int CAMERA = 1;
	private static final int ALBUM = 2;

	public static Bitmap bitmap;
	public static File file;

	public static void showDialog(final Activity activity) {
		new AlertDialog.Builder(activity).setItems(new String[] { "拍照", "从相册选择" },
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), CAMERA);
						} else {
							activity.startActivityForResult(new Intent(Intent.ACTION_PICK,
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI), ALBUM);
						}
					}
				}).show();
	}

	public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		// Cancelled results, missing data and other request codes return without touching bitmap
		// or file.
		if (resultCode != Activity.RESULT_OK || data == null || (requestCode != CAMERA && requestCode != ALBUM)) {
			return;
		}
		try {
			if (requestCode == CAMERA) {
				// When no EXTRA_OUTPUT is given, the camera returns its picture as a small bitmap
				// in the "data" extra.
				bitmap = (Bitmap) data.getExtras().get("data");
			} else if (requestCode == ALBUM) {
				Uri uri = data.getData();
				InputStream in = activity.getContentResolver().openInputStream(uri);
				bitmap = BitmapFactory.decodeStream(in);
				in.close();
			}
			file = new File(activity.getCacheDir(), "pic_" + System.currentTimeMillis() + ".jpg");
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
