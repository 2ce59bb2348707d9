package com.lanrorex.enong.utils;

import android.text.TextUtils;

/**
 * 字符串工具
 */
public class StrUtil {

	/** 服务器返回的以逗号分隔的图片地址，没有图片时为 null */
	public static String[] getImages(String images) {
		return TextUtils.isEmpty(images) ? null : images.split(",");
	}

	/** null 换成空串再提交 */
	public static String resultEmpty(String text) {
		return text == null ? "" : text;
	}

	/** 用户 id 对应的环信账号 */
	public static String getMobId(String id) {
		return "m" + id;
	}
}
