package com.prisario.music.activity.base;

import com.prisario.music.entity.Music;

/**
 * Player events, sent by MyApplication to every callback in MyApplication.instance.callbacks.
 * Only onPlayListChanged is shared by all implementers; the others have empty default bodies.
 */
public interface PlayerCallback {

    /**
     * The playing song changed (or was re-announced, e.g. after its favourite state changed).
     */
    default void onSongChanged(Music music) {
    }

    /**
     * Sent right after onSongChanged with the same song. An implementer overriding both does the
     * work twice per change.
     */
    default void onMusicChanged(Music music) {
    }

    default void onPlayStateChanged(boolean playing) {
    }

    /**
     * Follows onPlayStateChanged(true); onPlayPause follows onPlayStateChanged(false).
     */
    default void onPlayStart() {
    }

    default void onPlayPause() {
    }

    default void onPlayStop() {
    }

    default void onSongStopped() {
    }

    /**
     * Progress in ms, about once a second while playing.
     */
    default void onProgressChanged(int progress) {
    }

    default void updateModeIcon() {
    }

    default void onPlayModeChanged(int playMode) {
    }

    default void reloadLrc() {
    }

    default void onLrcDismissed() {
    }

    /**
     * The play queue or the music lists changed.
     */
    void onPlayListChanged();

    default void onQueueChanged() {
    }
}
