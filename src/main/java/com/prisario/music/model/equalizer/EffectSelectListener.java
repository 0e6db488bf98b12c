/*
 * Applies the preset picked from the effect list. The list is closed, and the manager writes the
 * five band levels and records the preset id. The activity then shows the new name and redraws its
 * bands, given half the level range, which is the band maximum.
 */
package com.prisario.music.model.equalizer;

import android.content.DialogInterface;

import com.prisario.music.entity.EqualizerBands;

import java.util.ArrayList;

final class EffectSelectListener implements DialogInterface.OnClickListener {
    private final ArrayList bands;
    final EqualizerController controller;

    EffectSelectListener(EqualizerController equalizerController, ArrayList presets) {
        controller = equalizerController;
        bands = presets;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
        EqualizerBands equalizerBands = (EqualizerBands) bands.get(which);
        controller.manager.applyPreset(equalizerBands);
        controller.activity.setPresetName(equalizerBands.name);
        controller.activity.updateBands(equalizerBands, controller.getLevelRange() / 2);
    }
}
