/*
 * Converts each character of a string to pinyin through pinyin4j, using one shared lowercase,
 * toneless format, as either the whole syllable or its first letter. Characters that pinyin4j
 * gives no reading for, such as letters and digits, are copied unchanged, so "Ab1" comes back as
 * "Ab1".
 */
package com.lanrorex.enong.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音，用于联系人排序
 */
public class PingYinUtil {

	private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

	static {
		FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
	}

	/**
	 * 全拼，非汉字原样保留
	 */
	public static String getFullSpell(String chinese) {
		return spell(chinese, false);
	}

	/**
	 * 每个汉字的首字母，非汉字原样保留
	 */
	public static String getFirstSpell(String chinese) {
		return spell(chinese, true);
	}

	private static String spell(String chinese, boolean first) {
		StringBuilder builder = new StringBuilder();
		// A null argument throws NullPointerException; an empty string yields "".
		for (char c : chinese.toCharArray()) {
			String[] pinyin = null;
			try {
				pinyin = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				e.printStackTrace();
			}
			if (pinyin == null || pinyin.length == 0) {
				builder.append(c);
			} else {
				// For a character with several readings, only the first returned reading is used.
				builder.append(first ? pinyin[0].substring(0, 1) : pinyin[0]);
			}
		}
		return builder.toString();
	}
}
