/*
 * OK button listener for the failure dialog from EqualizerController.showFailedDialog; a click
 * only closes the dialog.
 */
package com.prisario.music.model.equalizer;

import android.content.DialogInterface;

// 确定按钮
final class FailureOkListener implements DialogInterface.OnClickListener {
    final EqualizerController controller;

    FailureOkListener(EqualizerController equalizerController) {
        controller = equalizerController;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
