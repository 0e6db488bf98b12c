/*
 * Keeps the activity from onAttach for toasts and subclasses. Reads the play queue and its current
 * source from the application's single player.
 */
package com.prisario.music.activity.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.playback.PlayQueue;
import com.util.library.ToastUtils;

/**
 * Base of the app's dialogs: no title bar, since each layout carries its own.
 */
public abstract class BaseDialogFragment extends DialogFragment {
    protected Activity activity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate because the style must be in place before the dialog itself is built.
        setStyle(STYLE_NO_TITLE, 0);
    }

    protected PlayQueue getPlayState() {
        return MyApplication.instance.player.getQueue();
    }

    protected MusicSet getCurrentMusicSet() {
        return getPlayState().getPlaySource();
    }

    protected void showToast(int resId) {
        ToastUtils.showResId(activity, resId);
    }
}
