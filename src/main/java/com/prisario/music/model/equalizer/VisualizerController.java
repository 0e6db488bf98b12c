/*
 * Wraps an Android Visualizer attached to a player's audio session and forwards each captured
 * waveform, re-centred on zero, to one WaveformListener. If the constructor fails, visualizer
 * stays null and the other methods do nothing, so callers need no extra checks. A caller sets the
 * listener, turns capture on with setEnabled(true), and calls release when done; after release,
 * setEnabled no longer has any effect.
 */
package com.prisario.music.model.equalizer;

import android.media.audiofx.Visualizer;

/**
 * 频谱Controller，从播放器的音频会话取波形数据
 */
public final class VisualizerController implements Visualizer.OnDataCaptureListener {
    /**
     * The smallest capture size every device supports; the view draws far fewer bars than this.
     */
    private static final int CAPTURE_SIZE = 128;
    private Visualizer visualizer;
    private WaveformListener listener;

    public VisualizerController(int audioSessionId) {
        try {
            visualizer = new Visualizer(audioSessionId);
            visualizer.setCaptureSize(CAPTURE_SIZE);
            // Asks for waveform data only, not FFT, at half the highest rate the device allows;
            // getMaxCaptureRate is in milliHertz.
            visualizer.setDataCaptureListener(this, Visualizer.getMaxCaptureRate() / 2, true, false);
        } catch (Exception e) {
            // 无法创建时不显示频谱
            e.printStackTrace();
            // Null marks the controller as unusable; every method checks it before touching the
            // Visualizer.
            visualizer = null;
        }
    }

    final void setWaveformListener(WaveformListener waveformListener) {
        listener = waveformListener;
    }

    /**
     * 是否正在取数据
     */
    final boolean isVisualizing() {
        return visualizer != null && visualizer.getEnabled();
    }

    /**
     * 开始或停止取数据
     */
    public final void setEnabled(boolean enable) {
        if (visualizer != null) {
            try {
                // A failing toggle is logged and ignored, so a caller never sees the exception.
                visualizer.setEnabled(enable);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 释放资源
     */
    public final void release() {
        if (visualizer != null) {
            visualizer.release();
            // Cleared so a second release, or a later setEnabled, does nothing.
            visualizer = null;
        }
    }

    @Override
    public final void onWaveFormDataCapture(Visualizer v, byte[] waveform, int samplingRate) {
        // With no listener the capture is dropped before the copy is made.
        if (listener == null) {
            return;
        }
        // 波形为无符号8位，128为静音，转为以0为中心的值
        byte[] centred = new byte[waveform.length];
        for (int i = 0; i < waveform.length; i++) {
            // Masking with 0xFF reads the signed byte as 0..255 first. Example: 0x80 (128) gives
            // 0, 0xFF (255) gives 127, 0x00 gives -128.
            centred[i] = (byte) ((waveform[i] & 0xFF) - 128);
        }
        listener.onWaveformData(centred);
    }

    @Override
    public final void onFftDataCapture(Visualizer v, byte[] fft, int samplingRate) {
    }
}
