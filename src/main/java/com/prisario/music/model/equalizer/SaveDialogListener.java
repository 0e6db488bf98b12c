/*
 * OK handler of the save dialog, reached through showKeptOpen, so each early return keeps the
 * dialog open with the typed text and only an accepted name closes it.
 */
package com.prisario.music.model.equalizer;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.AlexAlexief.music.R;
import com.prisario.music.entity.EqualizerBands;
import com.prisario.music.util.MarketUtils;

/**
 * 保存对话框
 */
final class SaveDialogListener implements DialogInterface.OnClickListener {
    private final EditText text;
    final EqualizerController controller;
    private final EqualizerBands bands;

    SaveDialogListener(EqualizerController equalizerController, EditText editText, EqualizerBands equalizerBands) {
        controller = equalizerController;
        text = editText;
        bands = equalizerBands;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        String name = text.getText().toString();
        // Input that MarketUtils.isEmpty rejects, and a name the store already holds, both stop
        // here with a toast.
        if (MarketUtils.isEmpty(name)) {
            Toast.makeText(controller.activity, R.string.equize_edit_input_error, Toast.LENGTH_SHORT).show();
            return;
        }
        if (controller.manager.hasPreset(name)) {
            Toast.makeText(controller.activity, R.string.name_exist, Toast.LENGTH_SHORT).show();
            return;
        }
        dialogInterface.dismiss();
        bands.name = name;
        // savePreset inserts the bands and then records their id as current, so the typed name can
        // be shown directly.
        controller.manager.savePreset(bands);
        controller.activity.setPresetName(name);
        Toast.makeText(controller.activity, R.string.equize_save_success, Toast.LENGTH_SHORT).show();
    }
}
