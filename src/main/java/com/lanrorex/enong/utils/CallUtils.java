package com.lanrorex.enong.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 打电话：dial 打开拨号盘，call 直接拨出
 */
public class CallUtils {

	public static void dial(Context context, String phone) {
		context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
	}

	public static void call(Context context, String phone) {
		context.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone)));
	}
}
