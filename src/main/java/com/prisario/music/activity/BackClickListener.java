package com.prisario.music.activity;

import android.view.View;

/**
 * Goes up one folder, or leaves the screen from the root list.
 */
final class BackClickListener implements View.OnClickListener {
    final ScanSettingActivity activity;

    BackClickListener(ScanSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Works the same as the back key, so the folder steps live in onBackPressed.
        activity.onBackPressed();
    }
}
