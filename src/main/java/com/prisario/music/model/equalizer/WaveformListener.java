package com.prisario.music.model.equalizer;

/**
 * 波形数据监听器，可能在非UI线程回调
 */
interface WaveformListener {

    /**
     * @param bytes 以0为中心的采样值(-128~127)
     */
    void onWaveformData(byte[] bytes);
}
