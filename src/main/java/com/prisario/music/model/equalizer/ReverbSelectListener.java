/*
 * Applies the reverb picked from showReverbList. The position goes to the manager, which stores it
 * and sets the matching preset, and the same position reads the label from the array shown in the
 * list.
 */
package com.prisario.music.model.equalizer;

import android.content.DialogInterface;

/**
 * 混响选择监听器
 */
final class ReverbSelectListener implements DialogInterface.OnClickListener {
    private final String[] items;
    final EqualizerController controller;

    ReverbSelectListener(EqualizerController equalizerController, String[] strings) {
        controller = equalizerController;
        items = strings;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
        controller.manager.setReverb(which);
        controller.activity.setReverbName(items[which]);
    }
}
