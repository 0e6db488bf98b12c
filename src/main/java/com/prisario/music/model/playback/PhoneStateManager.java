package com.prisario.music.model.playback;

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
        ((TelephonyManager) app.getSystemService("phone"))
            .listen(new PhoneCallListener(this, (byte) 0), 32);
    }
}
