/*
 * Closes a cursor before the database it reads from. Either argument may be null, and one that is
 * already closed is left alone.
 */
package com.util.library;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Cursor工具
 *
 */
public final class CursorUtils {

	/**
	 * 关闭游标及其数据库，null参数忽略
	 */
	public static void close(Cursor cursor, SQLiteDatabase db) {
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		if (db != null && db.isOpen()) {
			db.close();
		}
	}
}
