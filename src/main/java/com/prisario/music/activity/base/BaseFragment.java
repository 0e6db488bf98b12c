package com.prisario.music.activity.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.playback.PlayQueue;

/**
 * Base of the app's pages: keeps the attached activity, gives the play queue, and receives the
 * player events that BaseActivity forwards while the page's view exists.
 */
public abstract class BaseFragment extends Fragment {
    public Activity activity;

    /**
     * State saved when the view goes away while the fragment stays (pager pages), given back
     * to restoreState when the view is made again.
     */
    private Bundle viewState;

    public static PlayQueue getPlayer() {
        return MyApplication.instance.player.getQueue();
    }

    protected MusicSet getPlayingSet() {
        return getPlayer().getPlaySource();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Instance state from a recreation wins over viewState. A view made for the first time
        // gets neither and runs initData.
        Bundle state = savedInstanceState != null ? savedInstanceState : viewState;
        // Used once; onDestroyView fills it again the next time the view goes.
        viewState = null;
        if (state != null) {
            restoreState(state);
        } else {
            initData();
        }
    }

    @Override
    public void onDestroyView() {
        // Kept here because the fragment can live on without its view, as a pager page off screen
        // does.
        viewState = new Bundle();
        saveState(viewState);
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Without a view, saveState would have no views to read, so the state kept at
        // onDestroyView is passed on instead.
        if (getView() != null) {
            saveState(outState);
        } else if (viewState != null) {
            outState.putAll(viewState);
        }
    }

    public void saveState(Bundle outState) {
    }

    protected void restoreState(Bundle savedInstanceState) {
    }

    protected void initData() {
    }

    public void onMusicChanged(Music music) {
    }

    public void onMusicListChanged() {
    }

    public void onPlayOrderChanged() {
    }

    public void updateLrc() {
    }

    public void seekLrc(int progress) {
    }
}
