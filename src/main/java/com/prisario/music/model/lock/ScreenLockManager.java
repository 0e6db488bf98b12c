/*
 * Launches the lock screen when the screen turns off, gated by two flags. register subscribes a
 * receiver that holds this manager to the screen-off broadcast, and unregister must later be
 * called on the same context with the same receiver. Both flags are read only when launchLock
 * runs, so the setters take effect on its next call.
 */
package com.prisario.music.model.lock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.prisario.music.activity.LockActivity;

/**
 * 锁屏控制
 */
public final class ScreenLockManager {

    /**
     * 是否启用
     */
    private boolean enabled = true;
    /**
     * 是否自动锁屏
     */
    private boolean screenOffLock = false;
    /**
     * 广播接收器
     */
    private BroadcastReceiver screenOffReceiver = new ScreenOffReceiver(this);

    /**
     * 注册广播接收器
     */
    public final void register(Context context) {
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        context.registerReceiver(screenOffReceiver, filter);
    }

    /**
     * 注销广播接收器
     */
    public final void unregister(Context context) {
        context.unregisterReceiver(screenOffReceiver);
    }

    protected final void launchLock(Context context) {
        if (enabled && screenOffLock) {
            Intent intent = new Intent(context, LockActivity.class);
            // A new task is needed because the context may be a service or receiver rather than an
            // activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public final void setScreenOffLock(boolean lock) {
        this.screenOffLock = lock;
    }

}
