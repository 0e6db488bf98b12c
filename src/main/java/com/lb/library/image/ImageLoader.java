/*
 * Singleton that puts images into ImageViews, backed by the shared DiskCacheUtils cache and an
 * ImageExecutor pool. init must run before display or loadBitmap, because it sets the context,
 * cache and executor they use. display tags the view with the request's cache key, shows a memory
 * hit at once, and otherwise shows a placeholder and submits a LoadTask. mainHandler runs
 * ResultHandler on the main looper. loadBitmap is the synchronous path: memory, then disk, then a
 * local decode, then the fallback drawable.
 */
package com.lb.library.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.lb.library.image.cache.CacheDrawable;
import com.lb.library.image.cache.DiskCacheUtils;
import com.lb.library.image.loader.BitmapLoader;

public final class ImageLoader {
	private static ImageLoader instance;
	
	DiskCacheUtils memoryCache;
	private ImageExecutor executor;

	Context context;
	Handler mainHandler = new ResultHandler(this, Looper.getMainLooper());
	boolean paused;

	private ImageLoader() {
	}

	/**
	 * Lazily creates the single instance; it cannot load anything until init has been called.
	 */
	public static ImageLoader getInstance() {
		if (instance == null) {
			instance = new ImageLoader();
		}
		return instance;
	}

	static void showBitmap(ImageView iv, Bitmap bitmap, ImageRequest request) {
		iv.setImageDrawable(new CacheDrawable(iv.getResources(), bitmap, request));
	}

	/**
	 * 从缓存或本地加载图片，失败时加载默认图片
	 */
	public final Bitmap loadBitmap(ImageRequest request) {
		// 取内存缓存
		Bitmap bitmap = memoryCache.getFromMemory(request.getCacheKey());
		// On a memory miss, the disk cache is tried under the same key.
		if (bitmap == null) {
			bitmap = memoryCache.getFromDisk(request.getCacheKey());
		}
		
		// 取本地路径
		if (bitmap == null && !"net".equals(request.scheme)) {
			// Only non-"net" schemes are decoded here, so a network image that is in neither cache
			// is still null at this point.
			bitmap = BitmapLoader.loadBitmap(context, request);
		}
		
		// 放缓存
		memoryCache.put(request.getCacheKey(), bitmap);
		
		// 取默认
		if (bitmap == null && request.drawableResId != 0) {
			// The fallback is a copy switched to the drawable scheme with no transform; because
			// copy does not carry the stored key, the copy's key becomes "drawabld-" plus the
			// resource id, e.g. "drawabld-42".
			ImageRequest dfRequest = request.copy();
			dfRequest.scheme = "drawabld";
			dfRequest.transformType = 0;
			
			bitmap = memoryCache.getFromMemory(request.getCacheKey());
			if (bitmap == null) {
				bitmap = BitmapLoader.loadBitmap(context, dfRequest);
				memoryCache.put(request.getCacheKey(), bitmap);
			}
		}
		
		return bitmap;
	}
	
	public final void init(Context context, LoaderConfig config) {
		this.context = context;
		
		memoryCache = DiskCacheUtils.getInstance();
		memoryCache.init(context, config);
		
		// threadCount is used as both the core and the maximum pool size.
		executor = new ImageExecutor(config.getThreadCount(), config.getQueueType());
		
		// forceRefresh from the config is copied into BitmapLoader's static debug flag.
		BitmapLoader.debug = config.isForceRefresh();
		paused = false;
	}

	public final void display(ImageView iv, ImageRequest request) {
		// The tag records which request the view now belongs to; ResultHandler drops any result
		// whose key differs, so a reused view does not show an older image.
		iv.setTag(request.getCacheKey());

		Bitmap bitmap = memoryCache.getFromMemory(request.getCacheKey());
		if (bitmap != null) {
			showBitmap(iv, bitmap, request);
			
		} else {
			// loadingResId wins; drawableResId is the placeholder only when no loading resource is
			// set.
			int defResId = request.loadingResId != 0 ? request.loadingResId : request.drawableResId;
			if (defResId != 0 && request.placeholderEnabled) {
				// With loadAsBitmap, the placeholder goes through loadBitmap and is cached under
				// its own drawable key; otherwise the view loads the resource id directly.
				if (request.loadAsBitmap) {
					ImageRequest dfRequest = request.copy();
					dfRequest.scheme = "drawabld";
					dfRequest.transformType = 0;
					dfRequest.drawableResId = defResId;
					iv.setImageBitmap(loadBitmap(dfRequest));
					
				} else {
					iv.setImageResource(defResId);
				}
			}
			
			// 提交加载任务
			executor.submit(new LoadTask(this, request, iv));
		}
	}

	public final void stop() {
		// Pending handler messages with what code 0 are dropped before the shared cache is
		// released and cleared.
		mainHandler.removeMessages(0);
		paused = true;

		DiskCacheUtils.getInstance().release();
		DiskCacheUtils.getInstance().clear();
	}
}
