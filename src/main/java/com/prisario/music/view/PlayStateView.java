/*
 * Draws a row of vertical bars as a playback indicator. layoutBars turns the view size into line
 * endpoints stored in points, onDraw draws them, and the BarAnimator runnable is posted only while
 * the view is both shown and not paused. The view adds itself to the application's callback list
 * while attached; its PlayerCallback methods do nothing, so playback state arrives through
 * setPlaying and the playing check made on attach.
 */
package com.prisario.music.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.activity.base.PlayerCallback;
import com.prisario.music.entity.Music;

public class PlayStateView extends View implements PlayerCallback {

	private Runnable animator = new BarAnimator(this);
	int barCount = 5;
	private float barSpacing;
	/**
	 * Four floats per bar, the x and y of the top end followed by those of the bottom end, as
	 * drawLines expects.
	 */
	float[] points;
	private float lineWidth;
	private int barColor = 0xfff0f0f0;
	private Paint paint;
	boolean[] movingUp;
	private boolean paused = true;
	private boolean shown = true;
	float rowHeight;

	public PlayStateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		lineWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3,
				getResources().getDisplayMetrics());
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(barColor);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(lineWidth);
	}

	/**
	 * Spreads barCount bars evenly across the padded width, each centered in an equal slot. With a
	 * width of 100, lineWidth 6 and five bars, barSpacing is (100 - 30) / 5 = 14 and the bars
	 * stand at x = 10, 30, 50, 70 and 90. Returns without allocating while the size is still
	 * unknown.
	 */
	private void layoutBars(int width, int height) {
		if (width <= 0 || height <= 0) {
			return;
		}
		points = new float[barCount * 4];
		movingUp = new boolean[barCount];
		width -= getPaddingLeft() + getPaddingRight();
		height -= getPaddingTop() + getPaddingBottom();

		barSpacing = (width - barCount * lineWidth) / barCount;
		rowHeight = height / 12F;
		float x = getPaddingLeft() + barSpacing / 2F + lineWidth / 2F;
		float y = getPaddingTop() + height;
		// Starting heights are staggered: each bar's fraction grows by 1/barCount from 0.8 and
		// wraps back below 1.
		float per = 0.8F;
		for (int i = 0; i < barCount; i++) {
			points[i * 4] = x;
			points[i * 4 + 1] = y - height * per;
			points[i * 4 + 2] = x;
			points[i * 4 + 3] = y;
			x += (barSpacing + lineWidth);
			// Neighboring bars start moving in opposite directions.
			movingUp[i] = i % 2 == 0;
			per += 1F / barCount;
			while (per > 1)
				per--;
		}
	}

	private void setPaused(boolean p) {
		if (paused != p) {
			paused = p;
			scheduleAnimation();
		}
	}

	/**
	 * Removing first keeps at most one pending copy of the runnable.
	 */
	private void scheduleAnimation() {
		removeCallbacks(animator);
		if (shown && !paused) {
			post(animator);
		}
	}

	public final void onPlayStart() {
	}

	public final void setBarCount(int num) {
		if (barCount != num) {
			// Checked only when the count actually changes.
			if (num < 2) {
				throw new IllegalArgumentException(
						"illegal num in PlayStateView!");
			}
			barCount = num;
			layoutBars(getWidth(), getHeight());
			invalidate();
		}
	}

	public final void onMusicChanged(Music music) {
	}

	protected void onDraw(Canvas canvas) {
		canvas.drawLines(points, paint);
	}

	public final void setShown(boolean shown) {
		if (shown != this.shown) {
			this.shown = shown;
			if (shown) {
				setVisibility(VISIBLE);
			} else {
				setVisibility(GONE);
			}
			scheduleAnimation();
		}
	}

	public final void onPlayStop() {
	}

	public final void onPlayPause() {
	}

	public final void onPlayModeChanged(int playMode) {
	}

	public final void setPlaying(boolean playing) {
		setPaused(!playing);
	}

	public final void setBarColor(int color) {
		if (barColor != color) {
			barColor = color;
			paint.setColor(color);
			invalidate();
		}
	}

	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		layoutBars(w, h);
	}

	public final void onPlayListChanged() {
	}

	public final void onQueueChanged() {
	}

	/**
	 * Registers for player callbacks and starts animating if music is already playing on attach,
	 * or again if it was animating before a detach.
	 */
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		MyApplication.instance.callbacks.add(this);
		// Only unpauses here; when nothing is playing, the current paused state is kept.
		if (MyApplication.instance.player.isPlaying()) {
			setPaused(false);
		}
		scheduleAnimation();
	}


	protected void onDetachedFromWindow() {
		// Stops pending frames before unregistering so nothing runs for a detached view.
		removeCallbacks(animator);
		MyApplication.instance.callbacks.remove(this);
		super.onDetachedFromWindow();
	}
}
