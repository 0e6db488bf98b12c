package com.lb.library.image.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import com.lb.library.image.LoaderConfig;
import com.util.library.FileUtils;
import com.util.library.IoUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.security.MessageDigest;

/**
 * 图片缓存：内存LRU缓存加磁盘文件缓存
 */
public final class DiskCacheUtils {
	private static DiskCacheUtils instance;

	private LruCache<String, Bitmap> memoryCache;
	private String diskCacheDir;

	private DiskCacheUtils() {
	}

	/**
	 * Made once, on first use; init must run before any get or put, since both caches start null.
	 */
	public static synchronized DiskCacheUtils getInstance() {
		if (instance == null) {
			instance = new DiskCacheUtils();
		}
		return instance;
	}

	/**
	 * 图片缓存目录，以分隔符结尾
	 */
	public static String getCacheDir(Context context) {
		return context.getCacheDir().getAbsolutePath() + File.separator + "image" + File.separator;
	}

	/**
	 * 由地址生成文件名(MD5)
	 */
	public static String generateFileName(String url) {
		try {
			StringBuilder builder = new StringBuilder();
			// Each byte becomes two lowercase hex digits, so the name is always 32 characters
			// long.
			for (byte b : MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"))) {
				builder.append(String.format("%02x", b));
			}
			return builder.toString();
		} catch (Exception e) {
			// Falls back to the decimal string hash when MD5 or UTF-8 is not available.
			return String.valueOf(url.hashCode());
		}
	}

	/**
	 * Uses the config's disk directory, or one under the image cache directory when it has none;
	 * the memory cache gets an eighth of the heap. The disk part lasts one run, like the memory
	 * part: a default image cached for a missing one is not kept into the next run.
	 */
	public final void init(Context context, LoaderConfig config) {
		diskCacheDir = config.getDiskCacheDir() != null ? config.getDiskCacheDir() : getCacheDir(context) + "bitmap" + File.separator;
		// Runs after diskCacheDir is set, so it deletes the directory chosen here.
		clear();
		// The limit is in bytes: a 256 MB heap gives 32 MB.
		memoryCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				// Counts bytes, to match the byte limit.
				return value.getRowBytes() * value.getHeight();
			}
		};
	}

	public final Bitmap getFromMemory(String key) {
		return memoryCache.get(key);
	}

	/**
	 * 从磁盘缓存解码，成功时放入内存缓存
	 */
	public final Bitmap getFromDisk(String key) {
		// The key reaches the file through its MD5, so any string maps to a valid file name.
		File file = new File(diskCacheDir, generateFileName(key));
		if (!file.exists()) {
			return null;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
		if (bitmap != null) {
			memoryCache.put(key, bitmap);
		}
		return bitmap;
	}

	/**
	 * 放入内存缓存并写入磁盘缓存；bitmap为null时忽略
	 */
	public final void put(String key, Bitmap bitmap) {
		if (key == null || bitmap == null) {
			return;
		}
		memoryCache.put(key, bitmap);

		File file = new File(diskCacheDir, generateFileName(key));
		// An existing file is kept as it is; the new bitmap only updates memory.
		if (file.exists()) {
			return;
		}
		// Written to a temp file first, so a reader on another thread never sees half a file.
		File tempFile = new File(file.getPath() + "." + Thread.currentThread().getId());
		FileUtils.createFile(tempFile.getPath(), true);
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(tempFile);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			IoUtils.closeQuietly(out);
		}
		// When the rename fails, the temp file is removed.
		if (!tempFile.renameTo(file)) {
			tempFile.delete();
		}
	}

	/**
	 * 释放内存缓存
	 */
	public final void release() {
		// Disk files stay; only memory is freed.
		memoryCache.evictAll();
	}

	/**
	 * 删除磁盘缓存
	 */
	public final void clear() {
		FileUtils.deleteRecursively(new File(diskCacheDir));
	}
}
