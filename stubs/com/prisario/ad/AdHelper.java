// Stand-in for the ad service (see the class comment).
package com.prisario.ad;

import android.app.Activity;

/**
 * Stand-in for the ad service the app was built with (interstitials and the app wall). No ad is
 * ever loaded, so nothing is ever ready or shown, and every "show" does nothing.
 */
public final class AdHelper {
    private static final AdHelper instance = new AdHelper();

    public static AdHelper getInstance() {
        return instance;
    }

    public boolean isAdEnabled() {
        return false;
    }

    public boolean isAdLoaded() {
        return false;
    }

    public void showAd(Activity activity) {
    }

    public boolean isAppAdEnabled() {
        return false;
    }

    public boolean isAppAdReady() {
        return false;
    }

    public void showAppAd() {
    }

    public boolean isInterstitialReady() {
        return false;
    }

    public void showInterstitial(Activity activity) {
    }
}
