package com.lanrorex.enong.utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * dp 与像素的换算
 */
public class DensityUtil {

	public static int dip2px(Context context, int dp) {
		return (int) (dp2px(context.getResources(), dp) + 0.5f);
	}

	public static float dp2px(Resources res, float dp) {
		return dp * res.getDisplayMetrics().density;
	}
}
