/*
 * Invalidates a VisualizerView and re-posts itself 40 ms later, about 25 redraws a second, until
 * removed from the view's queue.
 */
package com.prisario.music.model.equalizer;

/**
 * 频谱刷新任务，每帧重绘一次
 */
final class VisualizerRefreshTask implements Runnable {
    private static final int FRAME_DELAY = 40;
    private final VisualizerView view;

    VisualizerRefreshTask(VisualizerView visualizerView) {
        view = visualizerView;
    }

    @Override
    public final void run() {
        view.invalidate();
        view.postDelayed(this, FRAME_DELAY);
    }
}
