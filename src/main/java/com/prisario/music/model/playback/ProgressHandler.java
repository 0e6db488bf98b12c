/*
 * Reports the player's position to its listener and reposts itself one second later, a loop that
 * stops only when message 0 is removed from the player's progress handler. It keeps rescheduling
 * even when no listener is set.
 */
package com.prisario.music.model.playback;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 进度读取
 */
final class ProgressHandler extends Handler {
    final MusicPlayer player;

    ProgressHandler(MusicPlayer musicplayer, Looper looper) {
        super(looper);
        player = musicplayer;
    }

    @Override
    public final void handleMessage(Message message) {
        if (player.listener != null) {
            int progress = player.mediaPlayer.getCurrentPosition();
            player.listener.onProgress(progress);
        }
        player.progressHandler.sendEmptyMessageDelayed(0, 1000L);
    }
}
