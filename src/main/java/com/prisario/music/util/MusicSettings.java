/*
 * Keeps the player's settings in one private preferences file, with a typed getter and setter for
 * each key. init builds the single instance from the application context, and getInstance only
 * returns the static field. Each setter writes with apply, which commits in the background while
 * later reads in the process already see the new value. Getters supply a default when a key is
 * absent, and a few clamp or reinterpret what they read.
 */
package com.prisario.music.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.prisario.music.entity.MusicSet;

/**
 * The player's settings, kept in SharedPreferences. {@link #init(Context)} runs once when the
 * application starts, before any getInstance().
 */
public final class MusicSettings {

    /**
     * Set only by init; calling init again replaces it with a new object over the same preferences
     * file, so stored values carry over.
     */
    private static MusicSettings instance;

    private final SharedPreferences prefs;

    private MusicSettings(Context context) {
        // Taking the application context means the long-lived static instance holds no activity or
        // service context.
        prefs = context.getApplicationContext().getSharedPreferences("music_settings", Context.MODE_PRIVATE);
    }

    public static synchronized void init(Context context) {
        instance = new MusicSettings(context);
    }

    /**
     * Returns null until init has run.
     */
    public static MusicSettings getInstance() {
        return instance;
    }

    /**
     * Each put opens its own editor and applies it, so two settings changed in a row become two
     * separate background commits.
     */
    private void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    private void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    private void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    /**
     * -1 means no song has been saved yet.
     */
    public int getMusicId() {
        return prefs.getInt("music_id", -1);
    }

    public void setMusicId(int id) {
        putInt("music_id", id);
    }

    /**
     * The last play source; a new instance each call, the default set when none is stored.
     */
    public MusicSet getMusicSet() {
        // The key is tested with contains, not by the -1 default, so a stored id of -1 still comes
        // back as a set rather than the default one.
        if (!prefs.contains("music_set_id")) {
            return MusicSet.getDefaultSet();
        }
        // The name falls back to empty if only the id was stored, and the third constructor
        // argument is always 0 here, whatever the saved set carried.
        return new MusicSet(prefs.getInt("music_set_id", -1), prefs.getString("music_set_name", ""), 0);
    }

    /**
     * The saved queue (-9) is only the queue's starting placeholder, so it never replaces the
     * stored source.
     */
    public void setMusicSet(MusicSet set) {
        // A null set is ignored as well, so the previously stored source stays in place.
        if (set == null || set.getId() == -9) {
            return;
        }
        // Id and name go into one edit, so they are applied together.
        prefs.edit().putInt("music_set_id", set.getId()).putString("music_set_name", set.getName()).apply();
    }

    /**
     * 0 single repeat, 1 list once, 2 list loop, 3 shuffle.
     */
    public int getPlayMode() {
        // The default is 2, list loop.
        int mode = prefs.getInt("play_mode", 2);
        // setPlayMode stores any value, so the range is enforced on read: a stored 7 or -1 comes
        // back as 2.
        return mode < 0 || mode > 3 ? 2 : mode;
    }

    public void setPlayMode(int mode) {
        putInt("play_mode", mode);
    }

    public boolean isFadeEnabled() {
        // Fade defaults to on.
        return prefs.getBoolean("fade", true);
    }

    public void setFadeEnabled(boolean enabled) {
        putBoolean("fade", enabled);
    }

    /**
     * Pausing on unplug defaults to on, while resuming on plug-in (below) defaults to off.
     */
    public boolean isUnplugPauseEnabled() {
        return prefs.getBoolean("unplug_pause", true);
    }

    public void setUnplugPauseEnabled(boolean enabled) {
        putBoolean("unplug_pause", enabled);
    }

    public boolean isPlugResumeEnabled() {
        return prefs.getBoolean("plug_resume", false);
    }

    public void setPlugResumeEnabled(boolean enabled) {
        putBoolean("plug_resume", enabled);
    }

    /**
     * The caller passes the fallback, which is used until setDeskLrcY has stored a position.
     */
    public int getDeskLrcY(int def) {
        return prefs.getInt("desk_lrc_y", def);
    }

    public void setDeskLrcY(int y) {
        putInt("desk_lrc_y", y);
    }

    public boolean isLrcVisible() {
        return prefs.getBoolean("lrc_visible", true);
    }

    public void setLrcVisible(boolean visible) {
        putBoolean("lrc_visible", visible);
    }

    /**
     * @return the time (ms) the sleep timer stops playback, 0 when it is off
     */
    public long getSleepEndTime() {
        return prefs.getLong("sleep_end_time", 0L);
    }

    /**
     * Stored as a long because it is a time in milliseconds, and there is no long helper, so the
     * editor is used directly.
     */
    public void setSleepEndTime(long time) {
        prefs.edit().putLong("sleep_end_time", time).apply();
    }

    /**
     * 0 when no duration has been saved.
     */
    public int getSleepMinutes() {
        return prefs.getInt("sleep_minutes", 0);
    }

    public void setSleepMinutes(int minutes) {
        putInt("sleep_minutes", minutes);
    }

    /**
     * The sort keys default to title, album and artist, each ascending until the matching reverse
     * flag is set.
     */
    public String getMusicSort() {
        return prefs.getString("music_sort", "title");
    }

    public void setMusicSort(String sort) {
        putString("music_sort", sort);
    }

    public boolean isMusicSortReverse() {
        return prefs.getBoolean("music_sort_reverse", false);
    }

    public void setMusicSortReverse(boolean reverse) {
        putBoolean("music_sort_reverse", reverse);
    }

    public String getAlbumSort() {
        return prefs.getString("album_sort", "album");
    }

    public void setAlbumSort(String sort) {
        putString("album_sort", sort);
    }

    public boolean isAlbumSortReverse() {
        return prefs.getBoolean("album_sort_reverse", false);
    }

    public void setAlbumSortReverse(boolean reverse) {
        putBoolean("album_sort_reverse", reverse);
    }

    public String getArtistSort() {
        return prefs.getString("artist_sort", "artist");
    }

    public void setArtistSort(String sort) {
        putString("artist_sort", sort);
    }

    public boolean isArtistSortReverse() {
        return prefs.getBoolean("artist_sort_reverse", false);
    }

    public void setArtistSortReverse(boolean reverse) {
        putBoolean("artist_sort_reverse", reverse);
    }

    /**
     * All three widget flags default to false.
     */
    public boolean isWidget4x1Enabled() {
        return prefs.getBoolean("widget_4x1", false);
    }

    public void setWidget4x1Enabled(boolean enabled) {
        putBoolean("widget_4x1", enabled);
    }

    public boolean isWidget4x2Enabled() {
        return prefs.getBoolean("widget_4x2", false);
    }

    public void setWidget4x2Enabled(boolean enabled) {
        putBoolean("widget_4x2", enabled);
    }

    public boolean isWidget4x4Enabled() {
        return prefs.getBoolean("widget_4x4", false);
    }

    public void setWidget4x4Enabled(boolean enabled) {
        putBoolean("widget_4x4", enabled);
    }

    /**
     * 0 and 1 pick the first two backgrounds, any other value the third.
     */
    public int getWidget4x1Skin() {
        return prefs.getInt("widget_4x1_skin", 0);
    }

    public void setWidget4x1Skin(int skin) {
        putInt("widget_4x1_skin", skin);
    }

    public int getWidget4x2Skin() {
        return prefs.getInt("widget_4x2_skin", 0);
    }

    public void setWidget4x2Skin(int skin) {
        putInt("widget_4x2_skin", skin);
    }

    /**
     * Shake, screen lock and desktop lyrics are all off by default.
     */
    public boolean isShakeEnabled() {
        return prefs.getBoolean("shake", false);
    }

    public void setShakeEnabled(boolean enabled) {
        putBoolean("shake", enabled);
    }

    public boolean isScreenLockEnabled() {
        return prefs.getBoolean("screen_lock", false);
    }

    public void setScreenLockEnabled(boolean enabled) {
        putBoolean("screen_lock", enabled);
    }

    public boolean isDeskLrcEnabled() {
        return prefs.getBoolean("desk_lrc", false);
    }

    public void setDeskLrcEnabled(boolean enabled) {
        putBoolean("desk_lrc", enabled);
    }
}
