/*
 * Events a MusicPlayer sends: play-state changes, the position in milliseconds about once a
 * second, and songs that fail to load.
 */
package com.prisario.music.model.playback;

import com.prisario.music.entity.Music;

/**
 * MediaPlayer监听器
 */
public interface PlayerListener {
    /**
     * 播放状态
     */
    void onPlayStateChanged(boolean playing);

    /**
     * 播放进度
     */
    void onProgress(int progress);

    void onPlayFailed(Music music);
}
