/*
 * Same flow as SelectPicUtil, reusing its dialog, naming and crop helpers, but with its own path
 * and one name field per slot. The type chosen, 1 to 6, decides which imageName field gets the new
 * file name.
 */
package com.lanrorex.enong.utils;

import android.app.Activity;
import android.net.Uri;

import java.io.File;

/**
 * 同 SelectPicUtil，但每个位置（type 1-6）各有一张图片：path + imageName1 … imageName6，未选时为空
 */
public class SelectPicUtil1 {

	public static String path;
	public static String imageName1, imageName2, imageName3, imageName4, imageName5, imageName6;
	public static File file;
	public static int type;
	private static CallBack callBack;
	private static String current;

	public static void setCallBack(CallBack callBack) {
		SelectPicUtil1.callBack = callBack;
	}

	public static void initPop(Activity activity) {
		path = SelectPicUtil.dir(activity);
		final String name = SelectPicUtil.newName(type);
		final int slot = type;
		SelectPicUtil.show(activity, new File(path + name), new Runnable() {
			@Override
			public void run() {
				// current holds the most recently chosen name for any type, so startPhotoZoom
				// crops into that slot's file; a type outside 1 to 6 sets only current.
				current = name;
				switch (slot) {
				case 1: imageName1 = name; break;
				case 2: imageName2 = name; break;
				case 3: imageName3 = name; break;
				case 4: imageName4 = name; break;
				case 5: imageName5 = name; break;
				case 6: imageName6 = name; break;
				}
				if (callBack != null) {
					callBack.getType(slot);
				}
			}
		});
	}

	public static void startPhotoZoom(Uri uri, Activity activity) {
		SelectPicUtil.crop(uri, activity, new File(path + current));
	}

	public interface CallBack {
		void getType(int type);
	}
}
