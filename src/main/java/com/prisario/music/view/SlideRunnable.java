package com.prisario.music.view;

/**
 * Shows the hint images of a SlideImageRaw one after another, every 300 ms.
 */
final class SlideRunnable implements Runnable {
    final SlideImageRaw view;

    SlideRunnable(SlideImageRaw view) {
        this.view = view;
    }

    @Override
    public final void run() {
        view.setImageDrawable(view.drawables[view.currentIndex]);
        // Wraps to the first image after the last; drawables must hold at least one image.
        view.currentIndex = (view.currentIndex + 1) % view.drawables.length;
        view.postDelayed(this, 300);
    }
}
