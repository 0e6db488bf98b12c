/*
 * Converts dip and sp values to whole pixels, using the display metrics of the context's
 * resources.
 */
package com.util.library;

import android.content.Context;
import android.util.TypedValue;

/**
 * 尺寸单位换算工具
 *
 */
public final class DensityUtil {

	/**
	 * dip转为px，四舍五入
	 */
	public static int dipToPx(Context context, float dip) {
		// Example: at density 2.0, 1.3 dip is 2.6 px, which rounds to 3.
		return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
				context.getResources().getDisplayMetrics()));
	}

	/**
	 * sp转为px，四舍五入
	 */
	public static int spToPx(Context context, float sp) {
		// sp also follows the user's font scale, so the same number can give more pixels than dip
		// does.
		return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
				context.getResources().getDisplayMetrics()));
	}
}
