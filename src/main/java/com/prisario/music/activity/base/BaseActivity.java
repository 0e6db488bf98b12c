package com.prisario.music.activity.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.prisario.music.entity.Music;
import com.prisario.music.model.playback.PlayQueue;
import com.prisario.music.model.skin.SkinUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's screens: draws the skin as the window background, listens to the player while
 * it exists (MyApplication repaints the skin of its listening activities) and hands each event
 * on to the hooks of its pages (nested pages included) whose views exist.
 */
public class BaseActivity extends FragmentActivity implements PlayerCallback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set on the window so every screen shows the skin without its own background.
        // notifySkinChanged replaces it later.
        getWindow().setBackgroundDrawable(SkinUtils.createBackgroundDrawable(this));
        // Registered until onDestroy. A screen left in the list would keep getting events and stay
        // reachable.
        MyApplication.instance.callbacks.add(this);
    }

    @Override
    protected void onDestroy() {
        MyApplication.instance.callbacks.remove(this);
        super.onDestroy();
    }

    public FragmentManager getDialogFragmentManager() {
        return getSupportFragmentManager();
    }

    public PlayQueue getPlayState() {
        return MyApplication.instance.player.getQueue();
    }

    /**
     * The live pages of the manager and of their child managers, outermost first.
     */
    private void collectFragments(FragmentManager manager, List<BaseFragment> out) {
        List<Fragment> fragments = manager.getFragments();
        // The support manager can return null when no fragment was ever added.
        if (fragments == null) {
            return;
        }
        for (Fragment fragment : fragments) {
            // Fragments that are not added, and their children, are skipped.
            if (fragment != null && fragment.isAdded()) {
                // A page without a view gets no events, but its child pages are still visited.
                if (fragment instanceof BaseFragment && fragment.getView() != null) {
                    out.add((BaseFragment) fragment);
                }
                collectFragments(fragment.getChildFragmentManager(), out);
            }
        }
    }

    private List<BaseFragment> getLiveFragments() {
        List<BaseFragment> list = new ArrayList<BaseFragment>();
        collectFragments(getSupportFragmentManager(), list);
        return list;
    }

    @Override
    public void onSongChanged(Music music) {
        // The list is rebuilt for every event, so pages added or removed in between are picked up.
        for (BaseFragment fragment : getLiveFragments()) {
            fragment.onMusicChanged(music);
        }
    }

    @Override
    public void onPlayListChanged() {
        for (BaseFragment fragment : getLiveFragments()) {
            fragment.onMusicListChanged();
        }
    }

    @Override
    public void updateModeIcon() {
        for (BaseFragment fragment : getLiveFragments()) {
            fragment.onPlayOrderChanged();
        }
    }

    @Override
    public void reloadLrc() {
        for (BaseFragment fragment : getLiveFragments()) {
            fragment.updateLrc();
        }
    }

    @Override
    public void onProgressChanged(int progress) {
        for (BaseFragment fragment : getLiveFragments()) {
            fragment.seekLrc(progress);
        }
    }
}
