/*
 * Collects the ticked songs on a background thread, adds the ones not yet in the playlist and
 * calls MusicPlayService.start, then posts FinishSaveRunnable to the UI thread.
 */
package com.prisario.music.activity.addtolist;

import com.prisario.music.entity.Music;
import com.prisario.music.model.data.MusicListManager;
import com.prisario.music.service.MusicPlayService;

import java.util.ArrayList;

final class SaveSelectionThread extends Thread {
    final AddToListFragment owner;

    SaveSelectionThread(AddToListFragment fragment) {
        owner = fragment;
    }

    @Override
    public final void run() {
        ArrayList selectedSongs = new ArrayList();
        for (int i = 0; i < owner.selected.length; i++) {
            if (owner.selected[i]) {
                selectedSongs.add((Music) owner.songs.get(i));
            }
        }
        // Songs already in the playlist are not added again
        selectedSongs.removeAll(owner.existingSongs);
        // With nothing new to add, the playlist and the service are left alone, but the finish
        // step still runs so the dialog closes.
        if (!selectedSongs.isEmpty()) {
            MusicListManager.getInstance().addSongs(selectedSongs, owner.playlist);
            MusicPlayService.start(owner.activity);
        }
        owner.activity.runOnUiThread(new FinishSaveRunnable(this));
    }
}
