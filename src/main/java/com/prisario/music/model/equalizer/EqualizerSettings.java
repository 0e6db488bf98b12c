/*
 * Persists the equalizer's on/off state, preset, reverb and two effect strengths in one private
 * preferences file, one key per value, each getter returning a fixed default when its key is
 * absent. Setters write with apply, so a later read in this process sees the new value at once
 * while the disk write happens in the background. Each legacy getter pairs with a remove method: a
 * caller can read an old value, carry it over to the current keys, then remove it so the next read
 * gives -1.
 */
package com.prisario.music.model.equalizer;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The equalizer's settings. The legacy values are what an older version stored (a preset index
 * and strengths on a 0..1000 scale); they read below zero once removed or when never stored.
 */
public final class EqualizerSettings {

    /**
     * Shared by every accessor; all keys live in the single file named equalizer_settings.
     */
    private final SharedPreferences prefs;

    public EqualizerSettings(Context context) {
        // MODE_PRIVATE keeps the file to this app.
        prefs = context.getSharedPreferences("equalizer_settings", Context.MODE_PRIVATE);
    }

    public boolean isEnabled() {
        return prefs.getBoolean("enabled", false);
    }

    public void setEnabled(boolean enabled) {
        prefs.edit().putBoolean("enabled", enabled).apply();
    }

    public int getPresetId() {
        // Preset 1 is returned until a preset id is first saved.
        return prefs.getInt("preset_id", 1);
    }

    public void setPresetId(int id) {
        prefs.edit().putInt("preset_id", id).apply();
    }

    public int getReverbIndex() {
        return prefs.getInt("reverb_index", 0);
    }

    public void setReverbIndex(int index) {
        prefs.edit().putInt("reverb_index", index).apply();
    }

    public float getBassStrength() {
        return prefs.getFloat("bass_strength", 0f);
    }

    public void setBassStrength(float strength) {
        prefs.edit().putFloat("bass_strength", strength).apply();
    }

    public float getVirtualizerStrength() {
        return prefs.getFloat("virtualizer_strength", 0f);
    }

    public void setVirtualizerStrength(float strength) {
        prefs.edit().putFloat("virtualizer_strength", strength).apply();
    }

    public int getLegacyPresetIndex() {
        // -1 is the default here, so it marks a missing key rather than a stored index.
        return prefs.getInt("user_preset_index", -1);
    }

    public void removeLegacyPresetIndex() {
        prefs.edit().remove("user_preset_index").apply();
    }

    public float getLegacyBassStrength() {
        return prefs.getFloat("bass_level", -1f);
    }

    public void removeLegacyBassStrength() {
        prefs.edit().remove("bass_level").apply();
    }

    public float getLegacyVirtualizerStrength() {
        return prefs.getFloat("virtualizer_level", -1f);
    }

    public void removeLegacyVirtualizerStrength() {
        prefs.edit().remove("virtualizer_level").apply();
    }
}
