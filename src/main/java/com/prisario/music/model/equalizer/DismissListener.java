/*
 * Button listener for the failure dialog that EqualizerManager.openEqualizer shows when the
 * effects are off; a click only closes that dialog.
 */
package com.prisario.music.model.equalizer;

import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnClickListener {
    final EqualizerManager manager;

    DismissListener(EqualizerManager equalizerManager) {
        manager = equalizerManager;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }
}
