package com.prisario.appwall.util;

import android.os.Environment;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

/**
 * Where the app wall keeps its downloaded images.
 */
public final class FileUtils {

	/** 图片缓存目录，以分隔符结尾 */
	public static String getStorageDir() {
		// Lives on external storage; the leading dot makes the folder hidden.
		return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + ".appwall" + File.separator;
	}

	/**
	 * The same URL always gives the same file; its directory may not exist yet.
	 */
	public static String getStoragePath(String url) {
		// Hex hash plus length: a 20-character URL gives a name ending in _20, and the length
		// narrows hash clashes.
		return getStorageDir() + Integer.toHexString(url.hashCode()) + "_" + url.length();
	}

	public static void closeQuietly(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				// Close errors are printed, not thrown.
				e.printStackTrace();
			}
		}
	}
}
