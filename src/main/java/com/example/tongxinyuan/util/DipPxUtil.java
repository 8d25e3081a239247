/*
 * Converts dp to whole pixels, rounded to the nearest: 3 dp at density 1.5 is 4.5, so 5.
 */
package com.example.tongxinyuan.util;

import android.content.Context;

public class DipPxUtil {

	// dp 转 px
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
