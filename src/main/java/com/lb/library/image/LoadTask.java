/*
 * Loads one request on a worker thread, using the loader's shared memory and disk cache, and posts
 * the result to the main handler. The view's tag ties the view to its latest request.
 */
package com.lb.library.image;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.lb.library.image.loader.BitmapLoader;

/**
 * 后台加载一个ImageView的图片；同一个ImageView的任务视为相同，排队中的旧任务被新任务替换
 */
final class LoadTask implements Runnable {
	private final ImageLoader loader;
	private final ImageRequest request;
	private final ImageView view;

	LoadTask(ImageLoader loader, ImageRequest request, ImageView view) {
		this.loader = loader;
		this.request = request;
		this.view = view;
	}

	@Override
	public final void run() {
		// The view may have been given another request while this task waited.
		if (loader.paused || !request.getCacheKey().equals(view.getTag())) {
			return;
		}

		// ImageLoader.loadBitmap never downloads, so network images are fetched and cached here.
		String key = request.getCacheKey();
		// Both cache tiers are checked first, so a cached network image is not fetched again; a
		// disk hit also refills memory.
		if ("net".equals(request.scheme) && loader.memoryCache.getFromMemory(key) == null
				&& loader.memoryCache.getFromDisk(key) == null) {
			loader.memoryCache.put(key, BitmapLoader.loadBitmap(loader.context, request));
		}
		Bitmap bitmap = loader.loadBitmap(request);

		// Checked again because loading may have been paused during the decode; a paused loader
		// gets no message.
		if (!loader.paused) {
			loader.mainHandler.obtainMessage(0, new LoadMessage(request, view, bitmap)).sendToTarget();
		}
	}

	@Override
	public final boolean equals(Object o) {
		return o instanceof LoadTask && ((LoadTask) o).view == view;
	}

	@Override
	public final int hashCode() {
		// Hashes the same view identity that equals compares, so equal tasks share a hash.
		return System.identityHashCode(view);
	}
}
