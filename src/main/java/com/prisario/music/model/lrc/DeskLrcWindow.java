/*
 * Hosts a view in a floating WindowManager overlay. The window width is the screen's short side
 * minus 10dp on each side, and its starting Y is the saved position or, by default, the vertical
 * centre. show and hide add and remove the view only once each, guarded by the attached flag.
 * moveBy shifts the window vertically, clamps it to the screen and saves the new Y in
 * MusicSettings.
 */
package com.prisario.music.model.lrc;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import com.prisario.music.util.MusicSettings;
import com.util.library.DensityUtil;
import com.util.library.ScreenUtils;

/**
 *  桌面歌词窗口
 */
public final class DeskLrcWindow {

	private LayoutParams layoutParams;
	private boolean attached;
	private WindowManager windowManager;
	private int screenHeight, windowHeight, windowWidth;

	public DeskLrcWindow(Context context, int contentHeight) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);
		// Using the longer side as the height keeps the vertical range covering the screen in
		// either orientation.
		screenHeight = Math.max(outMetrics.heightPixels, outMetrics.widthPixels);

		this.windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		this.layoutParams = new LayoutParams();
		layoutParams.type = LayoutParams.TYPE_PRIORITY_PHONE;
		layoutParams.format = PixelFormat.RGBA_8888;

		// The window takes no key focus, and touches outside it pass to the windows behind.
		layoutParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCH_MODAL;
		// Example: with a 1080 px short side and 10dp = 30 px, the width is 1020 and x is 30.
		windowWidth = ScreenUtils.getMinScreenSide(context) - DensityUtil.dipToPx(context, 10) * 2;
		layoutParams.width = windowWidth;
		layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
		this.windowHeight = contentHeight;
		layoutParams.height = windowHeight;
		// The default centres the content; for example, a 1920 screen with 300 content gives 810.
		layoutParams.y = MusicSettings.getInstance().getDeskLrcY((screenHeight - contentHeight) / 2);
		layoutParams.x = DensityUtil.dipToPx(context, 10);
	}

	public final void show(View v) {
		if (!this.attached) {
			this.attached = true;
			this.windowManager.addView(v, layoutParams);
		}
	}

	/**
	 * The passed height replaces the stored one, and y is clamped to [0, screenHeight - height].
	 * Example: y 1700, dy 100, height 300 on a 1920 screen gives 1620. The layout is updated and
	 * saved only when y actually changes.
	 */
	public final void moveBy(View v, int height, int dy) {
		layoutParams.width = windowWidth;
		layoutParams.height = height;
		int y = layoutParams.y + dy;
		if (y < 0) {
			y = 0;
		} else if (y > screenHeight - height) {
			y = screenHeight - height;
		}
		if (layoutParams.y != y) {
			layoutParams.y = y;
			this.windowManager.updateViewLayout(v, layoutParams);
			MusicSettings.getInstance().setDeskLrcY(y);
		}
	}

	public final void hide(View v) {
		if (this.attached) {
			this.attached = false;
			this.windowManager.removeView(v);
		}
	}
}
