/*
 * Carries one finished load from a worker thread to the main thread: the request, its target view
 * and the decoded bitmap.
 */
package com.lb.library.image;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * 加载结果，交给ResultHandler显示
 */
final class LoadMessage {
	final ImageRequest request;
	final ImageView view;
	final Bitmap bitmap;

	LoadMessage(ImageRequest request, ImageView view, Bitmap bitmap) {
		this.request = request;
		this.view = view;
		this.bitmap = bitmap;
	}
}
