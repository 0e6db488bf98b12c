/*
 * Holds one dialog's window size, dim amount and cancel behavior, each with a default, and builds
 * a key to find the dialog later.
 */
package com.lb.library.dialog;

import android.content.Context;
import android.view.WindowManager;

/**
 * 对话框配置
 */
public class DialogConfig {
	public int width = WindowManager.LayoutParams.WRAP_CONTENT;
	public int height = WindowManager.LayoutParams.WRAP_CONTENT;
	public float dimAmount = 0.5f;
	public boolean cancelable = true;
	public boolean canceledOnTouchOutside = true;

	/**
	 * 以context开头的唯一key，dismissForActivity据此找到activity的对话框
	 */
	public String getKey(Context context) {
		// identityHashCode separates configs used with the same context, so their keys usually
		// differ.
		return context.toString() + "-" + System.identityHashCode(this);
	}
}
