/*
 * Opens a SongMenuDialog for one fixed song, passing the owning fragment's searchSet and showing
 * the dialog through that fragment's child fragment manager.
 */
package com.prisario.music.activity.addtolist;

import android.view.View;

import com.prisario.music.dialog.SongMenuDialog;
import com.prisario.music.entity.Music;

final class SongMenuListener implements View.OnClickListener {
    final SongListAdapter adapter;
    private final Music song;

    SongMenuListener(SongListAdapter adapter, Music music) {
        this.adapter = adapter;
        song = music;
    }

    @Override
    public final void onClick(View v) {
        SongMenuDialog.newInstance(song, adapter.owner.searchSet).show(adapter.owner.getChildFragmentManager(), null);
    }
}
