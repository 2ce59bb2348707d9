/*
 * Reads and writes one private SharedPreferences file, and each setter commits synchronously.
 * saveUserInfo and getUserInfo move a whole UserInfo through eleven keys. The single-field setters
 * write some of those same keys, so their values appear in the next getUserInfo. The phone number,
 * the result id and the first-use flag sit outside UserInfo, so they are kept when the user record
 * is overwritten, as on logout.
 */
package com.lanrorex.enong.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalberel.enong.bean.UserInfo;

/**
 * 本地保存登录用户及最近登录的手机号
 */
public class SPUtils {

	private static final String NAME = "enong";

	private static SharedPreferences sp(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static void saveTel(Context context, String tel) {
		sp(context).edit().putString("tel", tel).commit();
	}

	public static String getTel(Context context) {
		return sp(context).getString("tel", "");
	}

	public static void saveMobile(Context context, String mobile) {
		sp(context).edit().putString("mobile", mobile).commit();
	}

	public static void saveName(Context context, String name) {
		// Writes the same "uname" key that saveUserInfo and getUserInfo use; savePic does the same
		// with "uhead".
		sp(context).edit().putString("uname", name).commit();
	}

	public static void savePic(Context context, String uhead) {
		sp(context).edit().putString("uhead", uhead).commit();
	}

	public static void saveRealStatus(Context context, int realStatus) {
		sp(context).edit().putInt("realstatus", realStatus).commit();
	}

	public static void saveUserInfo(Context context, UserInfo userInfo) {
		sp(context).edit().putString("userid", userInfo.getUserid())
				.putString("token", userInfo.getToken())
				.putString("uname", userInfo.getUname())
				.putString("uhead", userInfo.getUhead())
				.putString("mobtel", userInfo.getMobtel())
				.putString("mobpswd", userInfo.getMobpswd())
				.putString("mobile", userInfo.getMobile())
				.putInt("carstatus", userInfo.getCarstatus())
				.putInt("realstatus", userInfo.getRealstatus())
				.putInt("expertstatus", userInfo.getExpertstatus())
				.putInt("jpushstatus", userInfo.getJpushstatus()).commit();
	}

	public static UserInfo getUserInfo(Context context) {
		SharedPreferences sp = sp(context);
		UserInfo userInfo = new UserInfo();
		// Keys never written read back as "" for strings and 0 for ints, so a fresh install yields
		// a UserInfo with empty strings and zero statuses.
		userInfo.setUserid(sp.getString("userid", ""));
		userInfo.setToken(sp.getString("token", ""));
		userInfo.setUname(sp.getString("uname", ""));
		userInfo.setUhead(sp.getString("uhead", ""));
		userInfo.setMobtel(sp.getString("mobtel", ""));
		userInfo.setMobpswd(sp.getString("mobpswd", ""));
		userInfo.setMobile(sp.getString("mobile", ""));
		userInfo.setCarstatus(sp.getInt("carstatus", 0));
		userInfo.setRealstatus(sp.getInt("realstatus", 0));
		userInfo.setExpertstatus(sp.getInt("expertstatus", 0));
		userInfo.setJpushstatus(sp.getInt("jpushstatus", 0));
		return userInfo;
	}

	/** 最近一次看过的测土结果id */
	public static void saveResult(Context context, String resultId) {
		sp(context).edit().putString("resultid", resultId).commit();
	}

	public static String getResult(Context context) {
		return sp(context).getString("resultid", "");
	}

	/** 车主认证已通过 */
	public static void setCarValidated(Context context) {
		// Writes 1 into the "carstatus" key that getUserInfo reads.
		sp(context).edit().putInt("carstatus", 1).commit();
	}

	/** 专家认证状态 */
	public static void saveExpertStatus(Context context, int status) {
		sp(context).edit().putInt("expertstatus", status).commit();
	}

	/**
	 * Checks for any key, for example whether "userid" was ever written.
	 */
	public static boolean contains(Context context, String key) {
		return sp(context).contains(key);
	}

	/** 首次使用（还未看过引导页） */
	public static boolean isFirstUse(Context context) {
		// Defaults to true until setFirstUseFalse has stored false.
		return sp(context).getBoolean("firstuse", true);
	}

	public static void setFirstUseFalse(Context context) {
		sp(context).edit().putBoolean("firstuse", false).commit();
	}
}
