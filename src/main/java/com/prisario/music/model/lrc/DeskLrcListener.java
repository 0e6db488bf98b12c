package com.prisario.music.model.lrc;

/**
 * Told by the floating lyrics panel when it is dismissed, closed by its button or dragged.
 */
public interface DeskLrcListener {

    /**
     * Unlike onCancel, DeskLrcManager leaves the setting on here, so the next update shows the
     * panel again.
     */
    void onDismissed();

    void onCancel();

    /**
     * dy is the vertical move in pixels since the last touch event.
     */
    void onMove(int dy);
}
