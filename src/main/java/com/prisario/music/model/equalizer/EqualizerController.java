/*
 * Drives the equalizer screen: the activity passes slider fractions here, and they are turned into
 * device values and handed to the shared EqualizerManager, while the music stream volume goes
 * straight through AudioManager. It also builds every dialog on that screen, each with a small
 * listener class that keeps this controller and reaches back into its package-private activity and
 * manager fields to apply a choice and refresh the screen. The save and rename dialogs go through
 * showKeptOpen so that a rejected name leaves them open.
 */
package com.prisario.music.model.equalizer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.AlexAlexief.music.R;
import com.prisario.music.activity.EqualizerActivity;
import com.prisario.music.entity.EqualizerBands;
import com.util.library.ScreenUtils;

import java.util.ArrayList;

/**
 * 均衡器Controller，用于逻辑处理
 */
public final class EqualizerController {
    /**
     * Package-private so the listener classes can update the screen after a choice.
     */
    EqualizerActivity activity;
    /**
     * Loaded once from the same array the reverb list shows, and indexed by the stored reverb
     * position.
     */
    private String[] reverbNames;
    /**
     * The shared instance from getInstance; the setters below call straight into its effects, so
     * they rely on init having created them.
     */
    EqualizerManager manager;
    private AudioManager audioManager;
    /**
     * Read once here; volumes are exchanged as fractions of it.
     */
    private int maxVolume;

    public EqualizerController(EqualizerActivity activity) {
        this.activity = activity;
        audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        manager = EqualizerManager.getInstance();
        reverbNames = activity.getResources().getStringArray(R.array.equize_reverb);
    }

    /**
     * 获取声音
     */
    public final float getVolume() {
        // Fraction of the stream maximum, e.g. volume 7 of 15 gives about 0.467; multiplying by
        // 1.0f keeps the division from being integer division.
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) * 1.0f / maxVolume;
    }

    /**
     * 设置重低音
     *
     * @param percent 值(百分比)
     */
    public final void setBassStrength(double percent) {
        manager.setBassStrength(percent);
    }

    /**
     * 设置声音
     *
     * @param percent 值(百分比)
     */
    public final void setVolume(float percent) {
        // The cast truncates toward zero, so 0.5 of a maximum of 15 sets 7; the flags argument 0
        // asks for no extra behaviour.
        int value = (int) (percent * maxVolume);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, value, 0);
    }

    /**
     * 设置频段等级
     */
    public final void setBandLevel(int index, float percent) {
        // The slider fraction becomes a device band level through toLevel.
        manager.setBandLevel(index, toLevel(percent));
    }

    /**
     * 更新音效
     */
    public final void addPreset(EqualizerBands equalizerBands) {
        // Writes the changed bands back to the store without changing which preset is current.
        manager.updatePreset(equalizerBands);
    }

    /**
     * 显示编辑对话框，包括重命名和删除
     */
    protected final void showEditDialog(EqualizerBands equalizerBands, boolean enableDelete) {
        View v = activity.getLayoutInflater().inflate(R.layout.equalizer_edit_view, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle(R.string.equize_edit).setCancelable(true);
        builder.setView(v);
        final AlertDialog dialog = builder.create();
        v.findViewById(R.id.equize_edit_rename).setOnClickListener(new RenameClickListener(this, dialog, equalizerBands));
        // Delete is wired only when allowed; otherwise the button is hidden and the divider made
        // invisible, so the divider still keeps its space.
        if (enableDelete) {
            v.findViewById(R.id.equize_edit_delete).setOnClickListener(new DeleteClickListener(this, dialog, equalizerBands));
        } else {
            v.findViewById(R.id.equize_edit_delete).setVisibility(View.GONE);
            v.findViewById(R.id.equize_edit_divider).setVisibility(View.INVISIBLE);
        }
        dialog.show();
    }

    /**
     * 设置开启状态
     */
    public final void setEnabled(boolean enable) {
        // Passing true also stores the state, and init restores it for the next session.
        manager.setEnabled(enable, true);
    }

    /**
     * 划动条转换成有效值
     */
    public final int toLevel(float percent) {
        // Maps 0..1 onto minus max to plus max: with a range of (-99,99), 0.25 gives (int) 49.5 =
        // 49, minus 99 = -50, and 0.5 gives 0.
        return (int) (percent * getLevelRange()) - manager.getBandLevelMax();
    }

    /**
     * 设置环绕音
     */
    public final void setVirtualizerStrength(double percent) {
        manager.setVirtualizerStrength(percent);
    }

    /**
     * 是否是打开状态
     */
    public final boolean isEnabled() {
        // Reads the stored switch state, not the manager's own enabled flag, which can be false
        // after an error.
        return manager.settings.isEnabled();
    }

    /**
     * 获取当前的预设
     */
    public final EqualizerBands getCurrentPreset() {
        return manager.getCurrentPreset();
    }

    /**
     * 显示保存对话框
     */
    public final void showSaveDialog(EqualizerBands equalizerBands) {
        AlertDialog.Builder builder = new AlertDialog.Builder(
                activity, AlertDialog.THEME_HOLO_LIGHT);
        final EditText text = new EditText(builder.getContext());
        builder.setTitle(R.string.equize_save);
        builder.setCancelable(true);
        builder.setView(text);
        builder.setPositiveButton(R.string.ok, null);
        builder.setNegativeButton(R.string.cancel, null);
        // The positive button gets a null listener here, and the real one is attached in
        // showKeptOpen after the dialog is shown.
        showKeptOpen(builder, new SaveDialogListener(this, text, equalizerBands));
    }

    /**
     * 重置当前音效
     */
    public final void resetPreset() {
        // Only records preset id 1 as current; no band levels are applied here.
        manager.settings.setPresetId(1);
    }

    /**
     * 获得混响名
     */
    public final String getReverbName() {
        // Throws if the stored position is outside the reverb name array.
        return reverbNames[manager.settings.getReverbIndex()];
    }

    /**
     * 获得音量的取值范围
     *
     * @return 返回(-x,x)的2x值 ,如(-99,99)则返回198
     */
    public final int getLevelRange() {
        // The slider span, e.g. a maximum of 1500 gives 3000, taken as the distance from -1500 to
        // 1500.
        return manager.getBandLevelMax() * 2;
    }

    /**
     * 获取重低音
     *
     * @return 0f-1f
     */
    public final float getBassStrength() {
        return manager.getBassStrength();
    }

    /**
     * 获取环绕音的值
     *
     * @return 0f-1f
     */
    public final float getVirtualizerStrength() {
        return manager.getVirtualizerStrength();
    }

    /**
     * 显示预设列表
     */
    public final void showPresetList() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle(R.string.equize_edit).setCancelable(true);
        // Only user presets are listed, and the position picked is passed on to
        // EditPresetListener.
        final ArrayList bands = manager.getUserPresets();
        String[] items = new String[bands.size()];
        for (int i = 0; i < items.length; i++) {
            items[i] = ((EqualizerBands) bands.get(i)).name;
        }
        builder.setItems(items, new EditPresetListener(this, bands));
        AlertDialog dialog = builder.create();
        dialog.show();
        // The height is changed after show, once the window exists, to two thirds of the screen,
        // e.g. 1280 pixels on a 1920-pixel screen.
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.height = ScreenUtils.getScreenHeight(activity) * 2 / 3;
        dialog.getWindow().setAttributes(layoutParams);
    }

    /**
     * 显示音效列表
     */
    public final void showEffectList() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle(R.string.equize_effect_msg).setCancelable(true);
        final ArrayList bands = manager.getEffectPresets();
        String[] items = new String[bands.size()];
        // The current preset is preselected by name. With no match the first item stays checked,
        // and if names repeat the last match wins.
        String current = manager.getCurrentPreset().name;
        int currentIndex = 0;
        for (int i = 0; i < items.length; i++) {
            items[i] = ((EqualizerBands) bands.get(i)).name;
            if (current != null && current.equals(items[i])) {
                currentIndex = i;
            }
        }
        builder.setSingleChoiceItems(items, currentIndex, new EffectSelectListener(this, bands));
        AlertDialog dialog = builder.create();
        dialog.show();

        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.height = ScreenUtils.getScreenHeight(activity) * 2 / 3;
        dialog.getWindow().setAttributes(layoutParams);
    }

    /**
     * 显示混响列表
     */
    public final void showReverbList() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle(R.string.equize_reverb_msg).setCancelable(true);
        // The names are reloaded here, and their indices match the presetLevels table in
        // EqualizerManager.setReverb.
        final String[] items = activity.getResources().getStringArray(R.array.equize_reverb);
        int currentIndex = manager.settings.getReverbIndex();
        builder.setSingleChoiceItems(items, currentIndex, new ReverbSelectListener(this, items));
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * 提示开启均衡器失败
     */
    public final void showFailedDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle(R.string.help);
        builder.setCancelable(true);
        builder.setMessage(R.string.equize_failed_tip);
        builder.setPositiveButton(R.string.ok, new FailureOkListener(this));
        builder.create().show();
    }

    /**
     * 显示重命名界面
     */
    protected final void showRenameDialog(EqualizerBands equalizerBands) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT);
        final EditText text = new EditText(builder.getContext());
        text.setText(equalizerBands.name);
        // Puts the cursor at the end of the existing name, or at 0 when the preset has no name.
        text.setSelection(equalizerBands.name != null ? equalizerBands.name.length() : 0);
        builder.setTitle(R.string.equize_edit_rename);
        builder.setCancelable(true);
        builder.setView(text);
        builder.setPositiveButton(R.string.ok, null);
        builder.setNegativeButton(R.string.cancel, null);
        showKeptOpen(builder, new RenameDialogListener(this, text, equalizerBands));
    }

    /**
     * Shows the dialog with its OK button handed to the listener alone, which closes it only on a
     * name it takes, so a refused name stays in place for correction.
     */
    private static void showKeptOpen(AlertDialog.Builder builder, final DialogInterface.OnClickListener ok) {
        final AlertDialog dialog = builder.create();
        dialog.show();
        // getButton returns the button only after show, and replacing its click listener removes
        // the automatic dismiss, so closing is left to the listener.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // BUTTON_POSITIVE is passed as which, matching what the listener would receive
                // from the dialog itself.
                ok.onClick(dialog, AlertDialog.BUTTON_POSITIVE);
            }
        });
    }
}
