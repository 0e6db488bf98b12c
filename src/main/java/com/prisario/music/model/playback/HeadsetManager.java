/*
 * Registers a HeadsetReceiver for headset plug broadcasts and unregisters it on request. register
 * builds a fresh receiver on each call, and unregister does nothing if register never ran.
 */
package com.prisario.music.model.playback;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * 耳机插拔监听
 */
public final class HeadsetManager {
    /**
     * 耳机插拔接收器
     */
    private HeadsetReceiver receiver;

    public final void register(Context context) {
        receiver = new HeadsetReceiver(this);

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_HEADSET_PLUG);
        context.registerReceiver(receiver, filter);
    }

    public final void unregister(Context context) {
        if (receiver != null)
            context.unregisterReceiver(receiver);
    }
}
