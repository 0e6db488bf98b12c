/*
 * Runs on the UI thread after SaveSelectionThread finishes, dismissing the loading dialog and
 * sending the owning fragment's activity back to the main screen.
 */
package com.prisario.music.activity.addtolist;

import com.prisario.common.LoadingDialog;
import com.prisario.music.activity.MainActivity;

final class FinishSaveRunnable implements Runnable {
    final SaveSelectionThread saveThread;

    FinishSaveRunnable(SaveSelectionThread saveSelectionThread) {
        saveThread = saveSelectionThread;
    }

    @Override
    public final void run() {
        AddToListFragment fragment = saveThread.owner;
        LoadingDialog.dismiss();
        ((MainActivity) fragment.activity).backToMain();
    }
}
