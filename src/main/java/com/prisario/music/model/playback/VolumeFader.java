/*
 * Starts and stops a FadeListener with optional volume ramps, which a FadeHandler runs on the
 * thread that created this fader. Fade-in takes audio focus and fade-out gives it up, whether or
 * not fading is enabled in the settings.
 */
package com.prisario.music.model.playback;

import android.os.Handler;
import android.os.Message;

import com.prisario.music.util.MusicSettings;

/**
 * 音量渐变
 */
public final class VolumeFader {
    /**
     * 监听
     */
    FadeListener listener;

    Handler handler = new FadeHandler(this);

    public final void setListener(FadeListener listener) {
        this.listener = listener;
    }

    /**
     * Clears pending steps in both directions, so a new fade replaces one still running instead of
     * interleaving with it.
     */
    private void cancelMessages() {
        handler.removeMessages(0);
        handler.removeMessages(1);
    }

    /**
     * 音量渐入
     */
    public final void fadeIn() {
        AudioFocusManager.getInstance().requestFocus();
        if (MusicSettings.getInstance().isFadeEnabled()) {
            cancelMessages();
            Message msg = handler.obtainMessage(0, 0, 0);
            msg.sendToTarget();
            if (listener != null) {
                listener.play();
            }
        } else {
            if (listener != null) {
                listener.play();
            }
        }
    }

    /**
     * 音量渐出
     */
    public final void fadeOut() {
        AudioFocusManager.getInstance().abandonFocus();
        if (MusicSettings.getInstance().isFadeEnabled()) {
            cancelMessages();
            // Starts the ramp at the top level; the listener is paused only when the ramp reaches
            // 0.
            Message msg = handler.obtainMessage(1, 20, 0);
            msg.sendToTarget();
        } else {
            if (listener != null) {
                listener.pause();
            }
        }
    }
}
