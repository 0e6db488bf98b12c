/*
 * Receives a tap on the user preset list built by showPresetList. It closes that list and opens
 * the edit dialog for the tapped preset, offering delete only when the list position is 22 or
 * higher.
 */
package com.prisario.music.model.equalizer;

import android.content.DialogInterface;

import com.prisario.music.entity.EqualizerBands;

import java.util.ArrayList;

/**
 * 编辑监听器
 */
final class EditPresetListener implements DialogInterface.OnClickListener {
    private final ArrayList bands;
    final EqualizerController controller;

    EditPresetListener(EqualizerController equalizerController, ArrayList arrayList) {
        controller = equalizerController;
        bands = arrayList;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
        controller.showEditDialog((EqualizerBands) bands.get(which), which >= 22);
    }
}
