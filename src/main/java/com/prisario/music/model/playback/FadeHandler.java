/*
 * Steps the volume of a VolumeFader's listener through 21 levels, 75 ms apart, with each message
 * scheduling the next. what 0 ramps up from arg1 0 to 20, and what 1 ramps down from 20 to 0 and
 * then pauses.
 */
package com.prisario.music.model.playback;

import android.os.Handler;
import android.os.Message;

/**
 * 渐变处理
 */
final class FadeHandler extends Handler {
    /**
     * 音量设置
     */
    final VolumeFader fader;

    FadeHandler(VolumeFader f) {
        fader = f;
    }

    @Override
    public final void handleMessage(Message msg) {
        // Level squared over 400 rises slowly at first: level 10 gives 0.25, and level 20 gives
        // 1.0.
        float tempVolume = (float) msg.arg1 * (float) msg.arg1 / 20F / 20F;
        if (fader.listener != null)
            fader.listener.setVolume(Math.min(Math.max(tempVolume, 0F), 1.0F));
        if (msg.what == 0) {
            if (msg.arg1 + 1 <= 20) {
                Message nextMessage = fader.handler.obtainMessage(0, msg.arg1 + 1, 0);
                fader.handler.sendMessageDelayed(nextMessage, 75L);
            }
        } else if (msg.arg1 - 1 >= 0) {
            Message nextMsg = fader.handler.obtainMessage(1, msg.arg1 - 1, 0);
            fader.handler.sendMessageDelayed(nextMsg, 75L);
        } else {
            // At the bottom of a fade-out the player is paused and the volume is set back to full,
            // so a later start without fading is not left at zero volume.
            if (fader.listener != null)
                fader.listener.pause();
            if (fader.listener != null)
                fader.listener.setVolume(Math.min(Math.max(1, 0F), 1.0F));
        }
    }
}
