// Stand-in for EaseUI: sets a user's index letter from the first letter (pinyin for Chinese) of the nick.
package com.easemob.easeui.utils;

import com.easemob.easeui.domain.EaseUser;

import net.sourceforge.pinyin4j.PinyinHelper;

public class EaseCommonUtils {
	public static void setUserInitialLetter(EaseUser user) {
		String name = user.getNick();
		String letter = "#";
		if (name != null && name.length() > 0) {
			String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(name.charAt(0));
			char c = Character.toUpperCase(pinyin != null && pinyin.length > 0 ? pinyin[0].charAt(0) : name.charAt(0));
			if (c >= 'A' && c <= 'Z') {
				letter = String.valueOf(c);
			}
		}
		user.setInitialLetter(letter);
	}
}
