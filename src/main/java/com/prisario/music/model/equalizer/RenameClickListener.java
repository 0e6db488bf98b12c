/*
 * Rename button of the edit dialog built in showEditDialog. The edit dialog is closed first, then
 * the controller opens the rename dialog prefilled with the same preset's name, so only one dialog
 * stays on screen.
 */
package com.prisario.music.model.equalizer;

import android.app.AlertDialog;
import android.view.View;

import com.prisario.music.entity.EqualizerBands;

/**
 * 显示重命名对话框(点击编辑)
 */
final class RenameClickListener implements View.OnClickListener {
    private final AlertDialog dialog;
    final EqualizerController controller;
    private final EqualizerBands bands;

    RenameClickListener(EqualizerController equalizerController, AlertDialog alertDialog, EqualizerBands equalizerBands) {
        controller = equalizerController;
        dialog = alertDialog;
        bands = equalizerBands;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
        controller.showRenameDialog(bands);
    }
}
