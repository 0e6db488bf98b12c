/*
 * A FrameLayout whose touch handling is handed to a ViewDragHelper driven by PullDragCallback.
 * Touches are intercepted and fed to the helper, and computeScroll advances its settle animation
 * frame by frame, reporting onOpened to the listener on passes that find settling finished and
 * opened set. The package-private fields keep drag state visible within the package.
 */
package com.prisario.music.view;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.AlexAlexief.music.R;

public class PullRightLayout extends FrameLayout {

	private PullListener pullListener;
	long lastTouchTime;
	boolean opened;
	View container;
	ViewDragHelper dragHelper;

	private ViewDragHelper.Callback dragCallback = new PullDragCallback(this);

	public PullRightLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		setupDragHelper();
	}

	public PullRightLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setupDragHelper();
	}

	public PullRightLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupDragHelper();
	}

	public PullRightLayout(Context context) {
		super(context);
		setupDragHelper();
	}

	private void setupDragHelper() {
		// dragCallback is already assigned here because field initializers run before the
		// constructor bodies that call this.
		dragHelper = ViewDragHelper.create(this, dragCallback);
	}

	public final void setPullListener(PullListener pullListener) {
		this.pullListener = pullListener;
	}

	public void computeScroll() {
		// Keeps requesting animation frames while the helper is still settling; onOpened is
		// reported on each later pass that finds opened set.
		if (dragHelper.continueSettling(true)) {
			ViewCompat.postInvalidateOnAnimation(this);
			return;
		} else if (opened) {
			if (pullListener != null) {
				this.pullListener.onOpened();
			}
		}
	}

	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_CANCEL:
			// Resets any drag left from an earlier gesture before a new one starts.
			dragHelper.cancel();
			break;
		default:
			break;
		}
		return dragHelper.shouldInterceptTouchEvent(ev);
	}

	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			lastTouchTime = System.currentTimeMillis();
		}
		dragHelper.processTouchEvent(event);
		// Returning true keeps the rest of the gesture coming to this view and its helper.
		return true;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Looked up again after every layout; it is null when no view with that id is found.
		container = PullRightLayout.this.findViewById(R.id.container);
	}

}
