package com.prisario.music.dialog;

import android.view.View;

import com.prisario.music.service.MusicPlayService;

/**
 * Empties the play queue through the service; the panel redraws on the queue event.
 */
final class ClearQueueClickListener implements View.OnClickListener {
    final PlayQueuePopup owner;

    ClearQueueClickListener(PlayQueuePopup owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        // Nothing is cleared or redrawn here. The service empties the queue and the panel follows
        // its queue event.
        MusicPlayService.sendAction(owner.activity, MusicPlayService.ACTION_CLEAR_QUEUE);
    }
}
