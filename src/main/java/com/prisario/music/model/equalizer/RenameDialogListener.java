/*
 * OK handler of the rename dialog, run through showKeptOpen, so returning without dismissing
 * leaves the dialog open with the typed text.
 */
package com.prisario.music.model.equalizer;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.AlexAlexief.music.R;
import com.prisario.music.entity.EqualizerBands;
import com.prisario.music.util.MarketUtils;

/**
 * 确定重命名监听器
 */
final class RenameDialogListener implements DialogInterface.OnClickListener {
    private final EditText text;
    final EqualizerController controller;
    private final EqualizerBands bands;

    RenameDialogListener(EqualizerController equalizerController, EditText editText, EqualizerBands equalizerBands) {
        controller = equalizerController;
        text = editText;
        bands = equalizerBands;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        String name = text.getText().toString();
        // A name rejected by MarketUtils.isEmpty only shows a toast, and the dialog stays open for
        // another try.
        if (MarketUtils.isEmpty(name)) {
            Toast.makeText(controller.activity, R.string.equize_edit_input_error, Toast.LENGTH_SHORT).show();
            return;
        }

        // The name is checked against the store before any change, so a name the store already
        // holds is refused.
        if (controller.manager.hasPreset(name)) {
            Toast.makeText(controller.activity, R.string.name_exist, Toast.LENGTH_SHORT).show();
            return;
        }

        dialogInterface.dismiss();
        bands.name = name;
        controller.manager.updatePreset(bands);
        // The activity shows the current preset's name rather than the typed one, and these differ
        // when a preset other than the current one was renamed.
        controller.activity.setPresetName(controller.manager.getCurrentPreset().name);
        Toast.makeText(controller.activity, R.string.equize_edit_rename_success, Toast.LENGTH_SHORT).show();
    }
}
