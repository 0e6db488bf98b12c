/*
 * Sends messages to logcat at info level, under a given tag or the fixed one, or prints them to
 * standard output.
 */
package com.util.library;

import android.util.Log;

/**
 * 日志工具
 *
 */
public final class Logger {

	private static final String TAG = "Logger";

	public static void log(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void log(String msg) {
		Log.i(TAG, msg);
	}

	/**
	 * 输出到标准输出
	 */
	public static void print(String msg) {
		System.out.println(msg);
	}
}
