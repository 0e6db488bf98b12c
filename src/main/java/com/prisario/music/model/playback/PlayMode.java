/*
 * Holds the current play mode as an index from 0 to 3 into parallel arrays of name strings, ids
 * and three icon sets. The starting index comes from MusicSettings, and each change is written
 * back there. The stored value must lie in 0 to 3, or every getter throws an out-of-bounds error.
 */
package com.prisario.music.model.playback;

import com.AlexAlexief.music.R;
import com.prisario.music.util.MusicSettings;

/**
 * 播放模式
 */
public final class PlayMode {
    /**
     * 模式名称
     */
    private static final int[] modeNames = new int[]{R.string.play_mode_one_cycle, R.string.play_mode_list, R.string.play_mode_list_cycle, R.string.play_mode_list_rand};
    /**
     * 模式ID
     */
    private static final int[] modeIds = new int[]{0, 1, 2, 3};
    /**
     * 模式图标
     */
    private static final int[] modeIcons = new int[]{R.drawable.mode_single_cycle, R.drawable.mode_list, R.drawable.mode_list_cycle, R.drawable.mode_random};
    /**
     * 模式白色图标
     */
    private static final int[] modeIconsWhite = new int[]{R.drawable.mode_single_cycle_white_selector, R.drawable.mode_list_white_selector, R.drawable.mode_list_cycle_white_selector, R.drawable.mode_random_white_selector};
    /**
     * 模式灰色图标
     */
    private static final int[] modeIconsGray = new int[]{R.drawable.mode_single_cycle_gray_selector, R.drawable.mode_list_gray_selector, R.drawable.mode_list_cycle_gray_selector, R.drawable.mode_random_gray_selector};
    /**
     * 播放模式
     */
    private int mode = 0;

    public PlayMode() {
        mode = MusicSettings.getInstance().getPlayMode();
    }

    public final int getMode() {
        return modeIds[mode];
    }

    /**
     * Cycles forward and wraps: from 3, the increment gives 4, which exceeds 3, so mode becomes 0.
     */
    public final void next() {
        mode = ++mode > modeIds.length - 1 ? 0 : mode;
        MusicSettings.getInstance().setPlayMode(mode);
    }

    /**
     * Index 3 is the random entry in each array, and it is the value isRandom checks.
     */
    public final void setRandom() {
        mode = 3;
        MusicSettings.getInstance().setPlayMode(mode);
    }

    public final int getIcon() {
        return modeIcons[mode];
    }

    public final int getWhiteIcon() {
        return modeIconsWhite[mode];
    }

    public final int getGrayIcon() {
        return modeIconsGray[mode];
    }

    public final int getNameRes() {
        return modeNames[mode];
    }

    public final boolean isRandom() {
        return mode == 3;
    }
}
