/*
 * Applies finished LoadMessage results to their ImageView on the handler's looper. A result is
 * ignored unless the view's tag still equals the request's cache key; a null bitmap shows
 * drawableResId if one is set.
 */
package com.lb.library.image;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 加载任务结果Handler
 */
final class ResultHandler extends Handler {
	final ImageLoader loader;

	ResultHandler(ImageLoader loader, Looper looper) {
		super(looper);
		this.loader = loader;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		LoadMessage msgResult = (LoadMessage) msg.obj;
		if (msgResult != null && msgResult.request.getCacheKey().equals(msgResult.view.getTag())) {
			if (msgResult.bitmap == null) {
				if (msgResult.request.drawableResId != 0) {
					msgResult.view.setImageResource(msgResult.request.drawableResId);
				}
				
			} else {
				loader.showBitmap(msgResult.view, msgResult.bitmap, msgResult.request);
			}
		}
	}
}
