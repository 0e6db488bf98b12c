package com.prisario.music.model.lock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Screen-off receiver of ScreenLockManager; it opens the lock screen when that is switched on.
 */
final class ScreenOffReceiver extends BroadcastReceiver {

    final ScreenLockManager manager;

    ScreenOffReceiver(ScreenLockManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        manager.launchLock(context);
    }
}
