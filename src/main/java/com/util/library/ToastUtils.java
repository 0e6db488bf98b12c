/*
 * Shows short toasts from a string resource or from text, all gated by the static enabled flag;
 * showText and showToast behave the same.
 */
package com.util.library;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast工具
 *
 */
public final class ToastUtils {
	
	/** 是否启用 */
	public static boolean enabled = true;

	/**
	 * 显示short toast，直接使用id获取资源文件进行显示
	 */
	public static void showResId(final Context context, final int resId) {
		if (enabled) {
			Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 显示short toast
	 */
	public static void showText(final Context context, final CharSequence text) {
		if (enabled) {
			Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 显示short toast
	 */
	public static void showToast(Context context, CharSequence text) {
		if (enabled) {
			Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
		}
	}
}
