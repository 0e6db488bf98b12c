/*
 * Maps media-key events from headsets and media buttons to play-service actions, sending exactly
 * one action per press through MusicPlayService.sendAction.
 */
package com.prisario.music.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

/**
 * 线控/媒体键：每次按下转成一个播放动作
 */
public class MediaButtonReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        // Only the first down event of a press counts, so one press gives one action.
        if (event == null || event.getAction() != KeyEvent.ACTION_DOWN || event.getRepeatCount() != 0) {
            return;
        }
        String action = null;
        switch (event.getKeyCode()) {
            // The headset hook is the single button on a wired headset, so it toggles like
            // play/pause.
            case KeyEvent.KEYCODE_HEADSETHOOK:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                action = "music_action_play_pause";
                break;
            case KeyEvent.KEYCODE_MEDIA_NEXT:
                action = "music_action_next";
                break;
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                action = "music_action_previous";
                break;
            case KeyEvent.KEYCODE_MEDIA_PLAY:
                action = "music_action_start";
                break;
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
            // Stop is sent as a pause, not as the service's stop action, so the service and its
            // notification stay.
            case KeyEvent.KEYCODE_MEDIA_STOP:
                action = "music_action_pause";
                break;
        }
        // Keys not listed above are left alone, so other receivers can still handle them.
        if (action != null) {
            MusicPlayService.sendAction(context, action);
            // Aborting is only valid for an ordered broadcast; it keeps lower-priority receivers
            // from acting on the same press.
            if (isOrderedBroadcast()) {
                abortBroadcast();
            }
        }
    }
}
