/*
 * Holds the settings that ImageLoader.init reads: disk cache size and directory, thread count and
 * priority, queue order, and refresh and cache flags. Setters return this, so calls can be
 * chained. Defaults are five threads, FIFO order, reading from cache on and the memory cache
 * enabled.
 */
package com.lb.library.image;

import com.lb.library.image.queue.QueueType;

/**
 * ImageLoader配置
 */
public final class LoaderConfig {
	private long diskCacheSize;
	private String diskCacheDir;
	/**
	 * ImageLoader.init uses this as both the core and the maximum pool size.
	 */
	private int threadCount = 5;
	private int threadPriority;
	/**
	 * ImageLoader.init copies this into BitmapLoader.debug.
	 */
	private boolean forceRefresh;
	private boolean readFromCache = true;
	private boolean memoryCacheDisabled = false;
	private QueueType queueType = QueueType.FIFO;

	public final int getThreadPriority() {
		return threadPriority;
	}

	public final LoaderConfig setThreadPriority(int threadPriority) {
		this.threadPriority = threadPriority;
		return this;
	}

	public final LoaderConfig setDiskCacheSize(long diskCacheSize) {
		this.diskCacheSize = diskCacheSize;
		return this;
	}

	public final LoaderConfig setDiskCacheDir(String diskCacheDir) {
		this.diskCacheDir = diskCacheDir;
		return this;
	}

	public final long getDiskCacheSize() {
		return diskCacheSize;
	}
	
	public final boolean isReadFromCache() {
		return readFromCache;
	}

	public final boolean isMemoryCacheDisabled() {
		return memoryCacheDisabled;
	}
	
	public final LoaderConfig enableMemoryCache() {
		this.memoryCacheDisabled = false;
		return this;
	}

	public final int getThreadCount() {
		return threadCount;
	}

	public final String getDiskCacheDir() {
		return diskCacheDir;
	}
	
	public final boolean isForceRefresh() {
		return forceRefresh;
	}

	public final QueueType getQueueType() {
		return queueType;
	}
}
