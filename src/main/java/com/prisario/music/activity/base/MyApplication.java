package com.prisario.music.activity.base;

import android.app.Activity;
import android.app.Application;

import com.lb.library.image.ImageLoader;
import com.lb.library.image.LoaderConfig;
import com.prisario.music.entity.Music;
import com.prisario.music.model.data.MusicListManager;
import com.prisario.music.model.playback.AudioFocusManager;
import com.prisario.music.model.playback.MusicPlayer;
import com.prisario.music.model.playback.PhoneStateManager;
import com.prisario.music.model.playback.PlayQueueListener;
import com.prisario.music.model.playback.PlayerListener;
import com.prisario.music.model.skin.SkinUtils;
import com.prisario.music.util.MusicSettings;
import com.util.library.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用入口：持有唯一的播放器，并把播放器事件分发给所有PlayerCallback
 */
public class MyApplication extends Application implements PlayerListener, PlayQueueListener {

    /**
     * Set at the start of onCreate; the rest of the app reaches the player and the callbacks
     * through it.
     */
    public static MyApplication instance;

    /**
     * True while MusicPlayService is alive; widgets then ask the service to fill them in.
     */
    public static boolean isRunning = false;

    /**
     * The one player, made in onCreate on the main looper, so it is never null.
     */
    public MusicPlayer player;

    /**
     * Receivers of the player events (views, desk lyrics, activities, the service).
     */
    public final List<PlayerCallback> callbacks = new ArrayList<PlayerCallback>();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        MusicSettings.init(this);
        MusicListManager.init(this);
        ImageLoader.getInstance().init(this, new LoaderConfig());
        AudioFocusManager.getInstance().init(this);
        player = new MusicPlayer(this, getMainLooper());
        // The application is the player's only listener and fans each event out to all callbacks.
        player.setListener(this);
        player.setQueueListener(this);
        new PhoneStateManager(this).register();
    }

    /**
     * Repaints the skin background of every live screen (the screens are among the callbacks).
     */
    public void notifySkinChanged(Activity activity) {
        for (PlayerCallback callback : copyCallbacks()) {
            if (callback instanceof Activity) {
                Activity a = (Activity) callback;
                a.getWindow().setBackgroundDrawable(SkinUtils.createBackgroundDrawable(a));
            }
        }
    }

    /**
     * Callbacks may remove themselves while being called, so each dispatch walks a copy.
     */
    private List<PlayerCallback> copyCallbacks() {
        return new ArrayList<PlayerCallback>(callbacks);
    }

    @Override
    public void onPlayStateChanged(boolean playing) {
        for (PlayerCallback callback : copyCallbacks()) {
            // Each callback gets the boolean event and then the matching start or pause, before
            // the next callback is called.
            callback.onPlayStateChanged(playing);
            if (playing) {
                callback.onPlayStart();
            } else {
                callback.onPlayPause();
            }
        }
    }

    @Override
    public void onProgress(int progress) {
        for (PlayerCallback callback : copyCallbacks()) {
            callback.onProgressChanged(progress);
        }
    }

    @Override
    public void onPlayFailed(Music music) {
        // Only logged. Callbacks get no event for a song that failed.
        Logger.log("MyApplication", "play failed:" + music.getPath());
    }

    @Override
    public void onCurrentChanged(Music music) {
        notifySongChanged(music);
    }

    @Override
    public void onQueueChanged() {
        for (PlayerCallback callback : copyCallbacks()) {
            // A queue change also counts as a list change, so implementers that only handle
            // onPlayListChanged still refresh.
            callback.onPlayListChanged();
            callback.onQueueChanged();
        }
    }

    /**
     * Announces the song, also when only its details (favourite, lyrics) changed.
     */
    public void notifySongChanged(Music music) {
        for (PlayerCallback callback : copyCallbacks()) {
            // Both methods fire for one change, so an implementer overriding either one is
            // reached.
            callback.onSongChanged(music);
            callback.onMusicChanged(music);
        }
    }

    /**
     * The music lists (playlists, favourites, the library) changed.
     */
    public void notifyPlayListChanged() {
        for (PlayerCallback callback : copyCallbacks()) {
            callback.onPlayListChanged();
        }
    }

    public void notifyModeChanged() {
        // Read once, so every callback gets the same mode.
        int mode = player.getQueue().getPlayMode().getMode();
        for (PlayerCallback callback : copyCallbacks()) {
            callback.updateModeIcon();
            callback.onPlayModeChanged(mode);
        }
    }

    public void notifyStopped() {
        for (PlayerCallback callback : copyCallbacks()) {
            // onSongStopped comes before onPlayStop for each callback.
            callback.onSongStopped();
            callback.onPlayStop();
        }
    }

    /**
     * The lyrics of the current song changed (e.g. found by a search).
     */
    public void notifyLrcChanged() {
        for (PlayerCallback callback : copyCallbacks()) {
            callback.reloadLrc();
        }
    }
}
