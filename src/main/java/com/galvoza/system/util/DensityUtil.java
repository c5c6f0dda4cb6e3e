/*
 * Converts dp to pixels, rounded by adding 0.5 before truncation: 3 dp at density 1.5 gives 5 px.
 */
package com.galvoza.system.util;

import android.content.Context;

/**
 * 类描述：dp、px转换
 */
public class DensityUtil {

	/**
	 * dp转px
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

}
