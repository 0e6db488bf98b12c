/*
 * Hides the play-queue panel by looking it up in the given activity on each click and setting it
 * GONE, which also frees the space it took in the layout.
 */
package com.prisario.music.dialog;

import android.view.View;

import com.AlexAlexief.music.R;
import com.prisario.music.activity.MusicPlayActivity;

/**
 * Hides the play-queue panel.
 */
final class CloseQueueClickListener implements View.OnClickListener {
    final PlayQueuePopup owner;
    private final MusicPlayActivity activity;

    CloseQueueClickListener(PlayQueuePopup owner, MusicPlayActivity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.findViewById(R.id.popup_playlist).setVisibility(View.GONE);
    }
}
