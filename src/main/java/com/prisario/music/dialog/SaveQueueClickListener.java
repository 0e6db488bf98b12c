/*
 * Opens RenameDialog in create mode with no set and the queue's song list; a playlist holding
 * those songs is made only if a valid new name is confirmed there.
 */
package com.prisario.music.dialog;

import android.view.View;

import com.prisario.music.activity.MusicPlayActivity;

/**
 * Saves the play queue as a new playlist, named in RenameDialog.
 */
final class SaveQueueClickListener implements View.OnClickListener {
    final PlayQueuePopup owner;
    private final MusicPlayActivity activity;

    SaveQueueClickListener(PlayQueuePopup owner, MusicPlayActivity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        RenameDialog.newInstance(null, activity.getPlayState().getMusicList(), 0).show(activity.getDialogFragmentManager(), null);
    }
}
