/*
 * Callbacks a VolumeFader drives: start, pause, and set a volume from 0 to 1.
 */
package com.prisario.music.model.playback;

/**
 * 渐变工具
 */
public interface FadeListener {
    void play();

    void pause();

    void setVolume(float volume);
}
