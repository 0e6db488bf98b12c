/*
 * Holds the application and registers a new PhoneCallListener with the telephony service for
 * call-state changes; the listener reaches the player through this object's app field.
 */
package com.prisario.music.model.playback;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.prisario.music.activity.base.MyApplication;

public final class PhoneStateManager {

    MyApplication app;

    public PhoneStateManager(MyApplication application) {
        this.app = application;
    }

    /**
     * 注册电话的监听器 当状态改变时
     */
    public final void register() {
        ((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
            .listen(new PhoneCallListener(this), PhoneStateListener.LISTEN_CALL_STATE);
    }
}
