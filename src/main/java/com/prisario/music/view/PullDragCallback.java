package com.prisario.music.view;

import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.view.View;

/**
 * Lets the layout's container be dragged to the right only. Released past a third of the width,
 * or flung right within 300 ms of touching down, it settles open; otherwise it slides back.
 */
final class PullDragCallback extends ViewDragHelper.Callback {
	private final PullRightLayout layout;

	PullDragCallback(PullRightLayout layout) {
		this.layout = layout;
	}

	@Override
	public boolean tryCaptureView(View child, int pointerId) {
		// Only the container is captured; other children never move.
		return child == layout.container;
	}

	@Override
	public int clampViewPositionHorizontal(View child, int left, int dx) {
		// Keeps the left edge between 0 and the layout width, so dragging works to the right only.
		return Math.min(Math.max(left, 0), layout.getWidth());
	}

	@Override
	public int getViewHorizontalDragRange(View child) {
		return layout.getWidth();
	}

	@Override
	public void onViewReleased(View child, float xvel, float yvel) {
		// At width 900, release past 300 px opens; a rightward fling opens only within 300 ms of
		// lastTouchTime.
		boolean open = child.getLeft() > layout.getWidth() / 3
				|| (xvel > 0 && System.currentTimeMillis() - layout.lastTouchTime < 300);
		layout.opened = open;
		layout.dragHelper.settleCapturedViewAt(open ? layout.getWidth() : 0, child.getTop());
		ViewCompat.postInvalidateOnAnimation(layout);
	}
}
