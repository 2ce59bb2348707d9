/*
 * Lets the user take a photo or pick one from the gallery (request codes 1 and 2), and crops an
 * image square into a file under the app's external Pictures directory (request code 3). Call
 * initPop before startPhotoZoom, because initPop sets path and imageName. The state is static, so
 * only one selection is tracked at a time. SelectPicUtil1 reuses dir, newName, show and crop.
 */
package com.lanrorex.enong.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.lanrorex.enong.dialog.ActionSheetDialog;

import java.io.File;

/**
 * 选一张图片：拍照（请求码 1）或从相册选择（2），再裁剪（3），结果写入 path + imageName
 */
public class SelectPicUtil {

	public static String path;
	public static String imageName;
	public static File file;
	public static int type;
	private static CallBack callBack;

	public static void setCallBack(CallBack callBack) {
		SelectPicUtil.callBack = callBack;
	}

	public static void initPop(Activity activity) {
		path = dir(activity);
		// The name is fixed now from the current time and type, so type 2 gives
		// "enong<millis>_2.png". imageName is set only when the user picks a sheet item, so
		// dismissing the sheet keeps the previous name.
		final String name = newName(type);
		// The callback receives the type captured here, even if type changes before the user
		// chooses.
		final int slot = type;
		show(activity, new File(path + name), new Runnable() {
			@Override
			public void run() {
				imageName = name;
				if (callBack != null) {
					callBack.getType(slot);
				}
			}
		});
	}

	public static void startPhotoZoom(Uri uri, Activity activity) {
		// When the camera was used, path + imageName is the photo's own file, so the crop output
		// replaces it.
		crop(uri, activity, new File(path + imageName));
	}

	static String dir(Activity activity) {
		return activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES) + File.separator;
	}

	static String newName(int slot) {
		return "enong" + System.currentTimeMillis() + "_" + slot + ".png";
	}

	/** 弹出拍照/相册选择，选中后先执行 chosen；拍的照片写入 out */
	static void show(final Activity activity, final File out, final Runnable chosen) {
		new ActionSheetDialog(activity).builder().setCanceledOnTouchOutside(true)
				.addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						// Runs before the intent starts, so imageName and the callback are already
						// updated when the result comes back.
						chosen.run();
						Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(out));
						activity.startActivityForResult(intent, 1);
					}
				}).addSheetItem("从相册选择", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						chosen.run();
						activity.startActivityForResult(new Intent(Intent.ACTION_PICK,
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 2);
					}
				}).show();
	}

	static void crop(Uri uri, Activity activity, File out) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// Requests a 1:1 crop at 300x300. With return-data false, the crop is written to the
		// EXTRA_OUTPUT file instead of coming back as a bitmap.
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(out));
		activity.startActivityForResult(intent, 3);
	}

	public interface CallBack {
		void getType(int type);
	}
}
