/*
 * Routes a tap on a play queue row to MusicPlayService, which starts playback at the tapped
 * position.
 */
package com.prisario.music.dialog;

import android.view.View;
import android.widget.AdapterView;

import com.prisario.music.activity.MusicPlayActivity;
import com.prisario.music.service.MusicPlayService;

final class PlayQueueItemClickListener implements AdapterView.OnItemClickListener {
    final PlayQueuePopup owner;
    private final MusicPlayActivity activity;

    PlayQueueItemClickListener(PlayQueuePopup playQueuePopup, MusicPlayActivity musicPlayActivity) {
        this.owner = playQueuePopup;
        this.activity = musicPlayActivity;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        // The list position is passed straight through as the queue index.
        MusicPlayService.playAt(this.activity, position);
    }
}
