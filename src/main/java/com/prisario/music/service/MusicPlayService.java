/*
 * Runs playback as a started, unbound service: every request arrives as an Intent built by the
 * static helpers, is matched by action string in onStartCommand, and is applied to the
 * application's MusicPlayer and its PlayQueue. onCreate sets up the notification, remote control,
 * headset, shake, screen-lock and desk-lyrics helpers and joins the application's callbacks;
 * onDestroy undoes each of these. As a PlayerCallback it hears of song and play-state changes and
 * refreshes the remote-control state, the notification and the home-screen widgets. A sleep timer
 * posted on the service's Handler pauses playback at the end time saved in the settings.
 */
package com.prisario.music.service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import com.AlexAlexief.music.R;
import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.activity.base.PlayerCallback;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.data.MusicListManager;
import com.prisario.music.model.lock.ScreenLockManager;
import com.prisario.music.model.lrc.DeskLrcManager;
import com.prisario.music.model.playback.BaseNotification;
import com.prisario.music.model.playback.CompatNotification;
import com.prisario.music.model.playback.ExpandedNotification;
import com.prisario.music.model.playback.HeadsetManager;
import com.prisario.music.model.playback.MusicPlayer;
import com.prisario.music.model.playback.PlayQueue;
import com.prisario.music.model.playback.RemoteControlManager;
import com.prisario.music.model.playback.ShakeDetector;
import com.prisario.music.util.MusicSettings;
import com.prisario.music.widget.Widget4x1;
import com.prisario.music.widget.Widget4x2;
import com.prisario.music.widget.Widget4x4;
import com.util.library.Logger;

/**
 * 播放服务：执行各处发来的播放动作，播放时保持通知栏，并更新小组件和线控
 */
public class MusicPlayService extends Service implements PlayerCallback {

    /**
     * Extra key of every action's payload (int or Music).
     */
    public static final String EXTRA_DATA = "music_action_data";
    /**
     * Payload keys used only by the helpers that carry a MusicSet or a move target.
     */
    private static final String EXTRA_SET = "music_action_set";
    private static final String EXTRA_TO = "music_action_to";

    /**
     * Action strings the static helpers put in their Intents; onStartCommand compares each request
     * against them.
     */
    public static final String ACTION_PLAY_SET = "opraton_action_play_set";
    public static final String ACTION_PLAY_AT = "opraton_action_play_at";
    public static final String ACTION_ENQUEUE = "opraton_action_enqueue";
    public static final String ACTION_MOVE_ITEM = "opraton_action_move_item";
    public static final String ACTION_REMOVE_MUSIC = "opraton_action_remove_music";
    public static final String ACTION_LISTS_CHANGED = "opraton_action_lists_changed";
    public static final String ACTION_CLEAR_QUEUE = "music_action_clear_queue";
    /**
     * Seeks to the int payload, in ms.
     */
    public static final String ACTION_SEEK = "music_action_seek";
    /**
     * Sent after a setting the service applies (shake, lock screen, desk lyrics) changed.
     */
    public static final String ACTION_UPDATE_SETTINGS = "opraton_action_update_settings";

    /**
     * A single id, so startForeground, notify and cancel all act on the same notification.
     */
    private static final int NOTIFICATION_ID = 1;

    private MyApplication app;
    private MusicPlayer player;
    private PlayQueue queue;
    private BaseNotification notification;
    /**
     * Set once updateNotification has posted the notification. While paused, the notification is
     * only updated if it is already shown, so pausing never makes a new one appear.
     */
    private boolean notificationShown = false;
    private RemoteControlManager remoteControl;
    private HeadsetManager headsetManager = new HeadsetManager();
    private ShakeDetector shakeDetector;
    private ScreenLockManager screenLockManager = new ScreenLockManager();
    private DeskLrcManager deskLrcManager = new DeskLrcManager(this);
    private Handler handler = new Handler();
    private Runnable sleepTask = new SleepTask(this);

    /**
     * Each helper goes through startService, which starts the service if it is not running;
     * onStartCommand then handles the request on the main thread.
     */
    public static void sendAction(Context context, String action) {
        context.startService(new Intent(context, MusicPlayService.class).setAction(action));
    }

    public static void sendAction(Context context, String action, int data) {
        context.startService(new Intent(context, MusicPlayService.class).setAction(action).putExtra(EXTRA_DATA, data));
    }

    public static void sendMusicAction(Context context, String action, Music music) {
        context.startService(new Intent(context, MusicPlayService.class).setAction(action).putExtra(EXTRA_DATA, music));
    }

    /**
     * Plays the set from the given music, or from its first music when music is null.
     */
    public static void play(Context context, MusicSet set, Music music) {
        // Both extras are read back in the ACTION_PLAY_SET branch and passed to changeSource,
        // whose boolean result says whether the current song changed.
        context.startService(new Intent(context, MusicPlayService.class).setAction(ACTION_PLAY_SET)
                .putExtra(EXTRA_SET, set).putExtra(EXTRA_DATA, music));
    }

    public static void playAt(Context context, int index) {
        sendAction(context, ACTION_PLAY_AT, index);
    }

    public static void enqueueMusicSet(Context context, MusicSet set) {
        context.startService(new Intent(context, MusicPlayService.class).setAction(ACTION_ENQUEUE).putExtra(EXTRA_SET, set));
    }

    public static void moveQueueItem(Context context, int from, int to) {
        // from travels in EXTRA_DATA and to in EXTRA_TO; a missing extra is read as 0 in
        // onStartCommand.
        context.startService(new Intent(context, MusicPlayService.class).setAction(ACTION_MOVE_ITEM)
                .putExtra(EXTRA_DATA, from).putExtra(EXTRA_TO, to));
    }

    public static void removeMusic(Context context, Music music) {
        sendMusicAction(context, ACTION_REMOVE_MUSIC, music);
    }

    /**
     * Playlists, favourites or the library changed: the queue drops deleted songs and the lists are redrawn.
     */
    public static void notifyListsChanged(Context context) {
        sendAction(context, ACTION_LISTS_CHANGED);
    }

    /**
     * Starts the service after songs were added to a playlist, with the same refresh.
     */
    public static void start(Context context) {
        notifyListsChanged(context);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null makes the service start-only: clients reach it through Intents alone.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        app = MyApplication.instance;
        // The player and queue come from the application instance, so the service works on the
        // same objects the rest of the app holds.
        player = app.player;
        queue = player.getQueue();
        MyApplication.isRunning = true;
        notification = Build.VERSION.SDK_INT >= 18 ? new ExpandedNotification(this) : new CompatNotification(this);
        remoteControl = new RemoteControlManager(this);
        remoteControl.register();
        headsetManager.register(this);
        shakeDetector = new ShakeDetector(this);
        screenLockManager.register(this);
        // applySettings uses shakeDetector, so it must run after the detector is created.
        applySettings();
        // Joined only after the helpers exist, because onSongChanged and onPlayStateChanged use
        // remoteControl and notification.
        app.callbacks.add(this);
        // Re-arms a sleep end time that was saved before the service started.
        scheduleSleep();
    }

    @Override
    public void onDestroy() {
        // Removed first so no callback reaches helpers that are torn down below.
        app.callbacks.remove(this);
        // Drops a pending sleep so SleepTask cannot run after the service is destroyed.
        handler.removeCallbacks(sleepTask);
        shakeDetector.unregister();
        screenLockManager.unregister(this);
        deskLrcManager.hide();
        headsetManager.unregister(this);
        remoteControl.unregister();
        MyApplication.isRunning = false;
        super.onDestroy();
    }

    private void applySettings() {
        MusicSettings settings = MusicSettings.getInstance();
        shakeDetector.setShakeEnabled(settings.isShakeEnabled());
        // register and unregister run only on a real state change, so repeated
        // ACTION_UPDATE_SETTINGS requests never register the detector twice.
        if (settings.isShakeEnabled() && !shakeDetector.isRegistered()) {
            shakeDetector.register();
        } else if (!settings.isShakeEnabled() && shakeDetector.isRegistered()) {
            shakeDetector.unregister();
        }
        screenLockManager.setScreenOffLock(settings.isScreenLockEnabled());
        // update builds the desk-lyrics panel if the setting is on and no panel is shown, and
        // hides it otherwise.
        deskLrcManager.update();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent == null ? null : intent.getAction();
        Logger.log("MusicPlayService", "action:" + action);
        if (action == null) {
            // START_NOT_STICKY: if the system kills the service, it is not recreated until another
            // request arrives.
            return START_NOT_STICKY;
        }
        if ("music_action_play_pause".equals(action)) {
            player.togglePlay();
        } else if ("music_action_previous".equals(action)) {
            player.playPrevious();
        } else if ("music_action_next".equals(action)) {
            player.playNext();
        } else if ("music_action_start".equals(action)) {
            player.startPlayback();
        } else if ("music_action_pause".equals(action)) {
            player.pauseWithFade();
        } else if ("music_action_stop".equals(action)) {
            // Stop tears everything down: playback ends, listeners are told, the notification is
            // removed even when the service is not in the foreground, and the service ends itself.
            player.stopPlayback();
            app.notifyStopped();
            // true drops the foreground notification; the cancel below also clears one left behind
            // by stopForeground(false) after a pause.
            stopForeground(true);
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
            notificationShown = false;
            stopSelf();
        } else if ("music_action_next_with_random".equals(action)) {
            player.playRandom();
            app.notifyModeChanged();
        } else if ("opraton_action_change_favourite".equals(action)) {
            Music music = (Music) intent.getSerializableExtra(EXTRA_DATA);
            if (music == null) {
                // Without a song in the extra, the current song is toggled.
                music = queue.getCurrentMusic();
            }
            toggleFavourite(music);
        } else if ("opraton_action_change_mode".equals(action)) {
            queue.getPlayMode().next();
            app.notifyModeChanged();
        } else if ("opraton_action_sleep".equals(action)) {
            scheduleSleep();
        } else if ("opraton_action_update_music".equals(action)) {
            app.notifySongChanged(queue.getCurrentMusic());
        } else if ("opraton_action_update_widget".equals(action)) {
            updateWidgets();
        } else if ("opraton_action_change_widget_skin".equals(action)) {
            changeWidgetSkin(intent.getIntExtra(EXTRA_DATA, 0));
        } else if (ACTION_PLAY_SET.equals(action)) {
            // changeSource reports whether the current song changed; playCurrent reloads the
            // player only in that case.
            playCurrent(queue.changeSource((MusicSet) intent.getSerializableExtra(EXTRA_SET), (Music) intent.getSerializableExtra(EXTRA_DATA)));
        } else if (ACTION_PLAY_AT.equals(action)) {
            // If setCurrentIndex reports no change, playCurrent only resumes a paused player
            // instead of reloading the song.
            playCurrent(queue.setCurrentIndex(intent.getIntExtra(EXTRA_DATA, 0)));
        } else if (ACTION_ENQUEUE.equals(action)) {
            // Listeners are told only when addSource returns more than 0.
            if (queue.addSource((MusicSet) intent.getSerializableExtra(EXTRA_SET)) > 0) {
                app.onQueueChanged();
            }
        } else if (ACTION_MOVE_ITEM.equals(action)) {
            // No queue event: it would redraw the queue panel and cancel the drag in progress; the
            // panel reloads when the row is dropped.
            queue.moveItem(intent.getIntExtra(EXTRA_DATA, 0), intent.getIntExtra(EXTRA_TO, 0));
        } else if (ACTION_REMOVE_MUSIC.equals(action)) {
            // A true result makes reloadCurrent move the player to the queue's current song.
            if (queue.removeMusic((Music) intent.getSerializableExtra(EXTRA_DATA))) {
                reloadCurrent();
            }
        } else if (ACTION_LISTS_CHANGED.equals(action)) {
            // The queue keeps the user's order and removals; only songs gone from the library leave it.
            if (queue.retainMusics(MusicListManager.getInstance().getMusics(MusicSet.getDefaultSet()))) {
                reloadCurrent();
            }
            // Sent even when the queue lost no songs, so list views redraw after any list change.
            app.notifyPlayListChanged();
        } else if (ACTION_SEEK.equals(action)) {
            player.seekTo(intent.getIntExtra(EXTRA_DATA, 0));
        } else if (ACTION_CLEAR_QUEUE.equals(action)) {
            queue.clearMusics();
            player.stopPlayback();
        } else if (ACTION_UPDATE_SETTINGS.equals(action)) {
            applySettings();
        }
        return START_NOT_STICKY;
    }

    /**
     * Plays the current song: a changed one is loaded first, an unchanged one goes on playing.
     */
    private void playCurrent(boolean changed) {
        // Example: changed=false while playing does nothing; changed=false while paused only
        // starts playback; changed=true loads the song, then starts it.
        if (changed) {
            player.loadMusic(queue.getCurrentMusic());
        }
        if (changed || !player.isPlaying()) {
            player.startPlayback();
        }
    }

    /**
     * Plays the new current song if the player was playing; else it is loaded at the next start.
     */
    private void reloadCurrent() {
        if (player.isPlaying()) {
            player.loadMusic(queue.getCurrentMusic());
            player.startPlayback();
        } else {
            player.prepared = false;
        }
    }

    /**
     * Puts the song in the favourites (list 1), or takes it out when it is there.
     */
    private void toggleFavourite(Music music) {
        // Ids of 0 or less are skipped, so favourites stay unchanged and no events are sent.
        if (music.getId() <= 0) {
            return;
        }
        // A false result from the add is the signal to remove instead, so one call toggles the
        // song.
        if (!MusicListManager.getInstance().addMusicToList(music.getId(), 1)) {
            MusicListManager.getInstance().removeMusicFromList(music.getId(), 1);
        }
        // The current song is announced again even when a different song was toggled, so screens
        // showing it refresh their favourite icon.
        app.notifySongChanged(queue.getCurrentMusic());
        app.notifyPlayListChanged();
    }

    /**
     * Cycles the skin of the 4x1 (which 0) or 4x2 (which 1) widget through its three backgrounds.
     */
    private void changeWidgetSkin(int which) {
        MusicSettings settings = MusicSettings.getInstance();
        if (which == 0) {
            // A negative index means it has not been read yet in this process, so the saved skin
            // is loaded once.
            if (Widget4x1.backgroundIndex < 0) {
                Widget4x1.backgroundIndex = settings.getWidget4x1Skin();
            }
            // Example: saved skin 2 gives (2+1)%3 = 0, wrapping back to the first background.
            Widget4x1.backgroundIndex = (Widget4x1.backgroundIndex + 1) % 3;
            settings.setWidget4x1Skin(Widget4x1.backgroundIndex);
        } else {
            if (Widget4x2.backgroundIndex < 0) {
                Widget4x2.backgroundIndex = settings.getWidget4x2Skin();
            }
            Widget4x2.backgroundIndex = (Widget4x2.backgroundIndex + 1) % 3;
            settings.setWidget4x2Skin(Widget4x2.backgroundIndex);
        }
        updateWidgets();
    }

    /**
     * Starts the sleep timer for the end time saved in the settings; an end time of 0 cancels it.
     */
    private void scheduleSleep() {
        // Removing first means a new request replaces the old timer instead of adding a second
        // one.
        handler.removeCallbacks(sleepTask);
        long endTime = MusicSettings.getInstance().getSleepEndTime();
        if (endTime > 0) {
            // Example: an end time 30 s ahead posts with a 30000 ms delay; an end time already
            // past posts with 0 and runs at once.
            handler.postDelayed(sleepTask, Math.max(0, endTime - System.currentTimeMillis()));
        }
    }

    /**
     * Called by SleepTask at the end time.
     */
    final void sleep() {
        // Cleared before pausing so a later scheduleSleep, such as the one in the next onCreate,
        // does not re-arm it.
        MusicSettings.getInstance().setSleepEndTime(0L);
        player.pauseWithFade();
    }

    private void updateWidgets() {
        Music music = queue.getCurrentMusic();
        boolean playing = player.isPlaying();
        int favouriteId = MusicListManager.getInstance().isFavourite(music.getId()) ? R.drawable.music_play_favourite_gray_selected
                : R.drawable.music_play_favourite_gray;
        int playModeId = queue.getPlayMode().getWhiteIcon();
        // All three widget sizes get the same song, state and icons.
        Widget4x1.updateWidget(this, music, playing, favouriteId, playModeId);
        Widget4x2.updateWidget(this, music, playing, favouriteId, playModeId);
        Widget4x4.updateWidget(this, music, playing, favouriteId, playModeId);
    }

    /**
     * Keeps the service in the foreground while playing; when paused the notification stays, but
     * can be removed with the service.
     */
    private void updateNotification() {
        boolean playing = player.isPlaying();
        // Paused with nothing shown, for example when the service starts before anything has
        // played: no notification is created.
        if (!playing && !notificationShown) {
            return;
        }
        android.app.Notification n = notification.buildNotification(queue.getCurrentMusic(), playing);
        if (playing) {
            // Being in the foreground while playing keeps the system from stopping the service in
            // the middle of a song.
            startForeground(NOTIFICATION_ID, n);
        } else {
            // false keeps the notification on screen; notify then replaces it with the paused
            // version.
            stopForeground(false);
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID, n);
        }
        notificationShown = true;
    }

    @Override
    public void onSongChanged(Music music) {
        remoteControl.updateMetadata(music);
        updateNotification();
        updateWidgets();
    }

    @Override
    public void onPlayStateChanged(boolean playing) {
        remoteControl.updatePlaybackState(playing);
        updateNotification();
        updateWidgets();
    }

    @Override
    public void updateModeIcon() {
        // The play mode icon appears on the widgets, so they are redrawn.
        updateWidgets();
    }

    @Override
    public void onPlayListChanged() {
    }
}
