/*
 * Small string helpers for image lists, form values and chat account ids.
 */
package com.lanrorex.enong.utils;

import android.text.TextUtils;

/**
 * 字符串工具
 */
public class StrUtil {

	/**
	 * 服务器以逗号分隔的图片地址，没有图片时返回 null
	 */
	public static String[] getImages(String images) {
		if (TextUtils.isEmpty(images)) {
			return null;
		}
		// String.split drops trailing empty parts, so "a,b," gives ["a","b"], while ",a" keeps a
		// leading "".
		return images.split(",");
	}

	/**
	 * 提交前把 null 换成空字符串
	 */
	public static String resultEmpty(String text) {
		return text == null ? "" : text;
	}

	/**
	 * 用户 id 对应的聊天账号
	 */
	public static String getMobId(String id) {
		// Plain concatenation, so "42" gives "m42" and null gives "mnull".
		return "m" + id;
	}
}
