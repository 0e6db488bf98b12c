/*
 * Hosts MainPagerFragment under the tag "main" in the content view and layers other screens over
 * it under the tag "overlay". addFragment leaves the pager visible, showFragment hides it, and
 * backToMain removes the overlay and shows the pager again. Whether the pager is hidden is saved
 * under the key TAG_MAIN and applied again on recreation. Back closes an overlay first, then lets
 * the pager step back a page, and only then runs the default handling. The static ad methods
 * forward to AdHelper and keep a flag for the whole process.
 */
package com.prisario.music.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.prisario.ad.AdHelper;
import com.prisario.music.activity.addtolist.MainPagerFragment;
import com.prisario.music.activity.base.BaseActivity;

/**
 * Launcher screen: the library pager, with the search and add-to-list screens put over it.
 */
public class MainActivity extends BaseActivity {
    private static final String TAG_MAIN = "main";
    private static final String TAG_OVERLAY = "overlay";
    /**
     * Static, so the value outlives this activity and is shared by every instance in the process.
     */
    private static boolean shouldShowAd;

    public static boolean isAppAdReady() {
        return AdHelper.getInstance().isAppAdReady();
    }

    public static void showAppAd() {
        AdHelper.getInstance().showAppAd();
    }

    public static boolean shouldShowAd() {
        return shouldShowAd;
    }

    public static void setShouldShowAd(boolean show) {
        shouldShowAd = show;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the pager itself; adding it again here would
        // stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new MainPagerFragment(), TAG_MAIN).commit();
        } else if (savedInstanceState.getBoolean(TAG_MAIN)) {
            // The fragment manager does not keep a fragment hidden across a recreation.
            FragmentManager manager = getSupportFragmentManager();
            manager.beginTransaction().hide(manager.findFragmentByTag(TAG_MAIN)).commit();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // True only while showFragment has the pager hidden; onCreate reads this value back.
        outState.putBoolean(TAG_MAIN, getSupportFragmentManager().findFragmentByTag(TAG_MAIN).isHidden());
    }

    /**
     * Puts the fragment over the pager, which stays below it.
     */
    public void addFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment, TAG_OVERLAY).commit();
    }

    /**
     * Shows the fragment in place of the pager.
     */
    public void showFragment(Fragment fragment) {
        FragmentManager manager = getSupportFragmentManager();
        manager.beginTransaction().hide(manager.findFragmentByTag(TAG_MAIN))
                .add(android.R.id.content, fragment, TAG_OVERLAY).commit();
    }

    public void backToMain() {
        FragmentManager manager = getSupportFragmentManager();
        Fragment overlay = manager.findFragmentByTag(TAG_OVERLAY);
        if (overlay != null) {
            // Showing the pager undoes a hide from showFragment; after addFragment it was never
            // hidden, so the show changes nothing.
            manager.beginTransaction().remove(overlay)
                    .show(manager.findFragmentByTag(TAG_MAIN)).commit();
        }
    }

    @Override
    public void onBackPressed() {
        FragmentManager manager = getSupportFragmentManager();
        if (manager.findFragmentByTag(TAG_OVERLAY) != null) {
            backToMain();
        } else if (!((MainPagerFragment) manager.findFragmentByTag(TAG_MAIN)).goPreviousPage()) {
            super.onBackPressed();
        }
    }
}
