/*
 * Turns headset plug broadcasts into pause or start commands for the music service, each gated by
 * its own user setting.
 */
package com.prisario.music.model.playback;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.prisario.music.service.MusicPlayService;
import com.prisario.music.util.MusicSettings;

final class HeadsetReceiver extends BroadcastReceiver {
    final HeadsetManager manager;

    HeadsetReceiver(HeadsetManager headsetmanager) {
        manager = headsetmanager;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Broadcasts without a state extra are ignored; state 0 means unplugged, 1 means plugged,
        // and any other value does nothing.
        if (intent.hasExtra("state")) {
            if (intent.getIntExtra("state", 0) == 0) {
                if (MusicSettings.getInstance().isUnplugPauseEnabled()) {
                    MusicPlayService.sendAction(context, "music_action_pause");
                }
            } else if (intent.getIntExtra("state", 0) == 1 && MusicSettings.getInstance().isPlugResumeEnabled()) {
                MusicPlayService.sendAction(context, "music_action_start");
            }
        }
    }
}
