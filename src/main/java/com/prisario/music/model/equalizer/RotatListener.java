package com.prisario.music.model.equalizer;

/**
 * 旋钮转动监听器
 */
public interface RotatListener {

    /**
     * @param progress 0f-1f
     */
    void onRotate(RotatView view, float progress);
}
