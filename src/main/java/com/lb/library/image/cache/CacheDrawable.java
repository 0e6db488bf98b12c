/*
 * Draws a bitmap whose alpha ramps from 0 to 255 over 300 ms from construction when the request
 * asks for a fade; otherwise it draws at full opacity.
 */
package com.lb.library.image.cache;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;

import com.lb.library.image.ImageRequest;

/**
 * 显示缓存中的图片，request.crossFade时渐显
 */
public final class CacheDrawable extends BitmapDrawable {
	private static final float FADE_DURATION = 300f;

	private boolean fading;
	private final long startTime;

	public CacheDrawable(Resources res, Bitmap bitmap, ImageRequest request) {
		super(res, bitmap);
		fading = request.crossFade;
		startTime = SystemClock.uptimeMillis();
	}

	@Override
	public final void draw(Canvas canvas) {
		if (fading) {
			// Example: 150 ms after construction normalized is 0.5, so alpha is 127.
			float normalized = (SystemClock.uptimeMillis() - startTime) / FADE_DURATION;
			if (normalized < 1f) {
				setAlpha((int) (255 * normalized));
				super.draw(canvas);
				// Schedules another draw so the fade keeps moving with no outside calls.
				invalidateSelf();
				return;
			}
			// Past 300 ms the fade ends for good and alpha stays at 255.
			fading = false;
			setAlpha(255);
		}
		super.draw(canvas);
	}
}
