/*
 * Returns the folder ScanSettingActivity shows now as an OK result under EXTRA_PATH and closes it,
 * so ScanMusicActivity.onActivityResult scans only that path.
 */
package com.prisario.music.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/**
 * Hands the folder shown back to ScanMusicActivity, which scans it.
 */
final class StartClickListener implements View.OnClickListener {
    final ScanSettingActivity activity;

    StartClickListener(ScanSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent();
        intent.putExtra(ScanMusicActivity.EXTRA_PATH, activity.getCurrentPath());
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }
}
