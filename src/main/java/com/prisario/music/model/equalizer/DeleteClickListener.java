/*
 * Handles the delete button of the edit dialog. It closes the dialog and removes the preset
 * through the manager. It then shows whichever preset is now current, because deleting the current
 * one makes the manager fall back to id 1, and confirms with a toast.
 */
package com.prisario.music.model.equalizer;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Toast;

import com.AlexAlexief.music.R;
import com.prisario.music.entity.EqualizerBands;

/**
 * 删除监听器
 */
final class DeleteClickListener implements View.OnClickListener {
    private final AlertDialog dialog;
    final EqualizerController controller;
    private final EqualizerBands bands;

    DeleteClickListener(EqualizerController equalizerController, AlertDialog alertDialog, EqualizerBands equalizerBands) {
        controller = equalizerController;
        dialog = alertDialog;
        bands = equalizerBands;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
        controller.manager.deletePreset(bands);
        controller.activity.setPresetName(controller.manager.getCurrentPreset().name);
        Toast.makeText(controller.activity, R.string.equize_edit_delete_success, Toast.LENGTH_SHORT).show();
    }
}
