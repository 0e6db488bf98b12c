package com.prisario.common;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;

/**
 * One modal spinner at a time, shown while work runs off the UI thread; dismiss does nothing
 * when none is shown.
 */
public final class LoadingDialog {
    private static Dialog dialog;

    public static void show(Activity activity) {
        // Closes any earlier dialog, so at most one is kept.
        dismiss();
        dialog = new ProgressDialog(activity);
        // Back cannot close it; only dismiss does.
        dialog.setCancelable(false);
        dialog.show();
    }

    public static void dismiss() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            // Cleared even when the dialog is not showing, so the activity is not held.
            dialog = null;
        }
    }
}
