/*
 * Wraps the system AudioManager for audio focus, media-button routing, remote control clients and
 * music volume. One shared instance is created lazily by getInstance, and init must run before any
 * other method, since each one dereferences the AudioManager that init stores. The media-button
 * component is built from the app's own package name, so registration targets this app's
 * MediaButtonReceiver.
 */
package com.prisario.music.model.playback;

import android.content.ComponentName;
import android.content.Context;
import android.media.AudioManager;
import android.media.RemoteControlClient;

import com.prisario.music.service.MediaButtonReceiver;

/**
 * 音频焦点控制
 */
public final class AudioFocusManager {

    private static AudioFocusManager instance;

    private AudioFocusManager() {
    }

    /**
     * Creates the instance on the first call; later calls return the same object.
     */
    public static AudioFocusManager getInstance() {
        if (instance == null) {
            instance = new AudioFocusManager();
        }
        return instance;
    }

    /**
     * 系统音频管理器
     */
    private AudioManager audioManager;

    /**
     * 媒体键接收器
     */
    private ComponentName mediaButtonReceiver;

    /**
     * 初始化
     */
    public final void init(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        mediaButtonReceiver = new ComponentName(context.getPackageName(), MediaButtonReceiver.class.getName());
    }

    /**
     * 注册MediaButton
     */
    public final void registerMediaButton() {
        audioManager.registerMediaButtonEventReceiver(mediaButtonReceiver);
    }

    /**
     * 注销MediaButton
     */
    public final void unregisterMediaButton() {
        audioManager.unregisterMediaButtonEventReceiver(mediaButtonReceiver);
    }

    /**
     * 注册RemoteClient
     */
    public final void registerRemoteClient(RemoteControlClient remoteControlClient) {
        audioManager.registerRemoteControlClient(remoteControlClient);
    }

    /**
     * 注销RemoteClient
     */
    public final void unregisterRemoteClient(RemoteControlClient remoteControlClient) {
        audioManager.unregisterRemoteControlClient(remoteControlClient);
    }

    /**
     * 调整音量
     */
    public final void adjustVolume(boolean raiseOrLower) {
        // true raises and false lowers the music stream by one step, and FLAG_SHOW_UI shows the
        // system volume panel.
        audioManager.adjustSuggestedStreamVolume(raiseOrLower ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER, AudioManager.STREAM_MUSIC, AudioManager.FLAG_SHOW_UI);
    }

    /**
     * 获取焦点
     */
    public final void requestFocus() {
        // No focus-change listener is passed, so this class is never told when another app takes
        // focus; GAIN asks for focus with no set end.
        audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    /**
     * 放弃焦点
     */
    public final void abandonFocus() {
        audioManager.abandonAudioFocus(null);
    }
}
