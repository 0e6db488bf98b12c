package com.prisario.music.view;

/**
 * Moves each bar's top one row per frame, up or down as movingUp says, turning at the top
 * padding and one row above the bottom. PlayStateView removes it when paused or hidden.
 */
final class BarAnimator implements Runnable {
    final PlayStateView view;

    BarAnimator(PlayStateView view) {
        this.view = view;
    }

    @Override
    public final void run() {
        float[] points = view.points;
        if (points != null) {
            float top = view.getPaddingTop();
            for (int i = 0; i < view.barCount; i++) {
                // points holds four floats per bar (x0, y0, x1, y1), as for drawLines; only the
                // top y at i * 4 + 1 moves.
                float y = points[i * 4 + 1] + (view.movingUp[i] ? -view.rowHeight : view.rowHeight);
                float lowest = points[i * 4 + 3] - view.rowHeight;
                if (y <= top || y >= lowest) {
                    y = Math.max(top, Math.min(lowest, y));
                    view.movingUp[i] = !view.movingUp[i];
                }
                points[i * 4 + 1] = y;
            }
            view.invalidate();
        }
        // Reposts every 100 ms even while points is null, so it runs until removed.
        view.postDelayed(this, 100);
    }
}
