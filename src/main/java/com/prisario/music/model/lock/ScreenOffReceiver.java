/*
 * Passes each screen-off broadcast to its ScreenLockManager, which launches the lock screen using
 * the receiving context.
 */
package com.prisario.music.model.lock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered by ScreenLockManager for the screen-off broadcast.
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
