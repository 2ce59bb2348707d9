/*
 * Builds app storage paths: getDir and getSubDir each return an Enong subfolder path on external
 * storage when SdisUsed reports it mounted, otherwise under the app's internal files directory.
 */
package com.lanrorex.enong.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class Tools {
	public static boolean ObjIsNull(Object y) {
		if (y == null) {

			return true;
		}
		return false;
	}

	/**
	 * Only the path string is built; no directory is created here.
	 */
	public static String getDir(Context context) {
		String dir = "";
		if (SdisUsed()) {
			dir = Environment.getExternalStorageDirectory().toString()
					+ File.separator + "Enong" + File.separator + "cache";
		} else {
			dir = context.getFilesDir().toString() + File.separator + "Enong"
					+ File.separator + "cache";
		}
		return dir;
	}
	
	public static String getSubDir(Context context) {
		String dir = "";
		if (SdisUsed()) {
			dir = Environment.getExternalStorageDirectory().toString()
					+ File.separator + "Enong" + File.separator + "cc";
		} else {
			dir = context.getFilesDir().toString() + File.separator + "Enong"
					+ File.separator + "cc";
		}
		return dir;
	}

	/**
	 * True only when the external storage state equals MEDIA_MOUNTED, meaning it is readable and
	 * writable.
	 */
	public static boolean SdisUsed() {
		return Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState());
	}
}
