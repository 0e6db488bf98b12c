/*
 * Owns the four audio effects attached to one playback session and keeps them in step with stored
 * settings and presets. init releases any old effects, builds new ones on the given session, and
 * replays the stored preset, strengths, reverb and switch state. Any exception routed to
 * handleError clears the enabled flag and releases every effect, and openEqualizer then shows a
 * failure dialog instead of the equalizer screen. Setters write to EqualizerSettings before
 * touching the effect, and older stored values are moved to their current form on first read.
 */
package com.prisario.music.model.equalizer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.PresetReverb;
import android.media.audiofx.Virtualizer;

import com.AlexAlexief.music.R;
import com.prisario.music.activity.EqualizerActivity;
import com.prisario.music.entity.EqualizerBands;
import com.prisario.music.model.data.PresetStore;
import com.util.library.Logger;

import java.util.ArrayList;

/**
 * 均衡器控制类
 *
 * @see EqualizerSettings
 * @see PresetStore
 */
public final class EqualizerManager {
    /**
     * Created lazily on the first getInstance call and kept for the process, so every controller
     * shares these effects.
     */
    private static EqualizerManager instance;
    /**
     * Created by init and released by release; the setters below use them directly, so init has to
     * run first.
     */
    public Equalizer equalizer;
    public Virtualizer virtualizer;
    public BassBoost bassBoost;
    public PresetReverb presetReverb;
    public EqualizerSettings settings;
    /**
     * Maps the reverb list position to a PresetReverb preset; an index outside 0..6 throws inside
     * setReverb and goes to handleError.
     */
    private final short[] presetLevels = new short[]{0, 1, 2, 3, 4, 5, 6};
    private PresetStore presetStore;
    /**
     * Converts 0..1 strengths to effect units, e.g. 0.75 becomes 750.
     */
    private final int strengthScale = 1000;
    /**
     * Divisor for old stored strengths, e.g. 500 becomes 0.5.
     */
    private final int levelScale = 1000;
    /**
     * Read from the equalizer in init and returned by getBandLevelMax.
     */
    private int maxLevel;
    private int minLevel;
    /**
     * True only after init gets through all effect setup; handleError sets it back to false.
     */
    private boolean enabled = false;
    /**
     * The application context, taken once, so the store and settings do not hold an activity.
     */
    private Context appContext;

    private EqualizerManager() {
        // 防止实例化
    }

    /**
     * 获取实例
     */
    public static EqualizerManager getInstance() {
        if (instance == null) {
            instance = new EqualizerManager();
        }
        return instance;
    }

    /**
     * 释放Effect
     */
    private static void releaseEffect(AudioEffect effect) {
        // Each effect has its own try block, so one failing effect does not stop release from
        // freeing the rest.
        if (effect != null) {
            try {
                effect.setEnabled(false);
                effect.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 设置开关状态
     */
    private void setEffectEnabled(AudioEffect effect, boolean enable) {
        try {
            // The state is written only when it differs, and any failure disables the whole
            // manager through handleError.
            if (effect.getEnabled() != enable) {
                effect.setEnabled(enable);
            }
        } catch (Exception e) {
            handleError(e);
        }
    }

    /**
     * 出现错误
     */
    private void handleError(Exception e) {
        e.printStackTrace();
        // Cleared before release, so openEqualizer reports failure from then on.
        enabled = false;
        release();
    }

    /**
     * 设置重低音
     */
    public final void setBassStrength(double percent) {
        // The setting is stored before the effect call, so it is kept even if that call throws;
        // 0.5 becomes strength 500.
        settings.setBassStrength((float) percent);
        bassBoost.setStrength((short) (percent * strengthScale));
    }

    /**
     * 设置混响
     *
     * @param index 混响列表中的位置
     */
    public final void setReverb(int index) {
        try {
            settings.setReverbIndex(index);
            // The index is stored before the lookup, so a position that fails is still saved.
            presetReverb.setPreset(presetLevels[index]);
        } catch (Exception e) {
            handleError(e);
        }
    }

    /**
     * 设置等级
     */
    public final void setBandLevel(int band, int level) {
        // Both values are narrowed to short, so levels outside the short range wrap.
        equalizer.setBandLevel((short) band, (short) level);
    }

    /**
     * 打开均衡器
     */
    public final void openEqualizer(Context context) {
        // Without working effects the activity is not started, and a help dialog explains the
        // failure instead.
        if (!enabled) {
            new AlertDialog.Builder(context)
                    .setTitle(context.getString(R.string.help))
                    .setCancelable(true)
                    .setMessage(context.getString(R.string.equize_failed_tip))
                    .setPositiveButton(context.getString(R.string.ok), new DismissListener(this))
                    .create().show();
            return;
        }
        context.startActivity(new Intent(context, EqualizerActivity.class));
    }

    /**
     * 初始化
     *
     * @param audioSessionId 会话ID
     */
    public final void init(Context context, int audioSessionId) {
        // Frees effects left from an earlier session before attaching new ones.
        release();
        try {
            if (appContext == null) {
                appContext = context.getApplicationContext();
            }
            if (presetStore == null) {
                presetStore = new PresetStore(appContext);
            }
            if (settings == null) {
                settings = new EqualizerSettings(appContext);
            }
            // All four effects are bound to the given session with the same priority argument; a
            // constructor failure jumps to handleError.
            equalizer = new Equalizer(13,
                    audioSessionId);
            virtualizer = new Virtualizer(13,
                    audioSessionId);
            bassBoost = new BassBoost(13, audioSessionId);
            presetReverb = new PresetReverb(13, audioSessionId);
            // getBandLevelRange returns {min, max}, e.g. {-1500, 1500}.
            maxLevel = equalizer.getBandLevelRange()[1];
            minLevel = equalizer.getBandLevelRange()[0];
            // Effects are switched on without saving so that the stored values can be applied; the
            // stored switch state is restored at the end.
            setEnabled(true, false);
            applyPreset(getCurrentPreset());
            setBassStrength(getBassStrength());
            setVirtualizerStrength(getVirtualizerStrength());
            // Set once the steps above succeed; setReverb catches its own failure, and its
            // handleError clears it again, as any exception here does.
            enabled = true;
            setReverb(settings.getReverbIndex());
        } catch (Exception e) {
            handleError(e);
        }
        if (enabled) {
            // Runs only when setup succeeded, applying the user's saved on/off choice without
            // writing it again.
            setEnabled(settings.isEnabled(), false);
        }
    }

    /**
     * 设置音效
     */
    public final void applyPreset(EqualizerBands presets) {
        settings.setPresetId(presets.id);
        // Band indices 0 to 4 take the preset's five stored levels in order.
        setBandLevel(0, presets == null ? 0 : presets.bandLevel0);
        setBandLevel(1, presets == null ? 0 : presets.bandLevel1);
        setBandLevel(2, presets == null ? 0 : presets.bandLevel2);
        setBandLevel(3, presets == null ? 0 : presets.bandLevel3);
        setBandLevel(4, presets == null ? 0 : presets.bandLevel4);
    }

    /**
     * 设置开关状态
     *
     * @param enable true 为打开
     */
    public final void setEnabled(boolean enable, boolean save) {
        if (save) {
            settings.setEnabled(enable);
        }
        setEffectEnabled(virtualizer, enable);
        setEffectEnabled(bassBoost, enable);
        setEffectEnabled(presetReverb, enable);
        setEffectEnabled(equalizer, enable);
        // Logs whether this object currently has control of the equalizer engine, under a
        // band_size label.
        Logger.log("EqualizerManager", "band_size:" + equalizer.hasControl());
    }

    /**
     * 判断音效名字是否存在
     */
    public final boolean hasPreset(String name) {
        return presetStore.containsName(name);
    }

    /**
     * 获取当前的预设
     */
    public final EqualizerBands getCurrentPreset() {
        EqualizerBands equalizerBands;
        // A non-negative legacy index is migrated once: it is removed, resolved to a preset by
        // position, and that preset's id is stored, so later calls look up by id.
        int userPresetIndex = settings.getLegacyPresetIndex();
        if (userPresetIndex >= 0) {
            settings.removeLegacyPresetIndex();
            equalizerBands = presetStore.getByIndex(userPresetIndex);
            settings.setPresetId(equalizerBands.id);
        } else {
            equalizerBands = presetStore.getById(settings.getPresetId());
        }
        return equalizerBands;
    }

    /**
     * 设置环绕音的值
     *
     * @param percent 音量的百分比
     */
    public final void setVirtualizerStrength(double percent) {
        settings.setVirtualizerStrength((float) percent);
        virtualizer.setStrength((short) (percent * strengthScale));
    }

    /**
     * 保存预设记录，并设为当前音效
     */
    public final void savePreset(EqualizerBands presets) {
        presetStore.insert(presets);
        settings.setPresetId(presets.id);
    }

    /**
     * 释放资源
     */
    public final void release() {
        releaseEffect(equalizer);
        releaseEffect(virtualizer);
        releaseEffect(bassBoost);
        releaseEffect(presetReverb);
    }

    /**
     * 删除预设记录
     */
    public final void deletePreset(EqualizerBands presets) {
        presetStore.delete(presets);
        // Deleting the current preset falls back to id 1, the same id that resetPreset uses.
        if (settings.getPresetId() == presets.id) {
            settings.setPresetId(1);
        }
    }

    /**
     * 获取音量的最大值(如一个取值范围为(-99,99)的值则返回99)
     */
    public final int getBandLevelMax() {
        return maxLevel;
    }

    /**
     * 更新预设记录
     */
    public final void updatePreset(EqualizerBands presets) {
        presetStore.update(presets);
    }

    /**
     * 获得重低音
     *
     * @return 取值范围为0f-1f
     */
    public final float getBassStrength() {
        float value = settings.getLegacyBassStrength();
        // A negative legacy value means none is stored. Otherwise it is removed, scaled from
        // thousandths (500 to 0.5) and saved in the new form, so the migration runs only once.
        if (value < 0) {
            value = settings.getBassStrength();
        } else {
            settings.removeLegacyBassStrength();
            value = value / (float) levelScale;
            settings.setBassStrength(value);
        }
        return value;
    }

    /**
     * 获得环绕音的值
     *
     * @return 取值范围为0f-1f
     */
    public final float getVirtualizerStrength() {
        float value = settings.getLegacyVirtualizerStrength();
        // Same one-time migration as getBassStrength, applied to the virtualizer strength.
        if (value < 0) {
            value = settings.getVirtualizerStrength();
        } else {
            settings.removeLegacyVirtualizerStrength();
            value = value / (float) levelScale;
            settings.setVirtualizerStrength(value);
        }
        return value;
    }

    /**
     * 获取用户预设
     *
     * @return ArrayList
     */
    public final ArrayList getUserPresets() {
        return presetStore.getUserPresets();
    }

    /**
     * 获取全部预设列表
     */
    public final ArrayList getEffectPresets() {
        return presetStore.getAllPresets();
    }
}
