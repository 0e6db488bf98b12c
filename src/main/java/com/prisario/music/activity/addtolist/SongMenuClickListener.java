/*
 * Opens the SongMenuDialog for one song and the fragment's current set when a song row's menu is
 * tapped, showing it in that fragment's child fragment manager.
 */
package com.prisario.music.activity.addtolist;

import android.view.View;

import com.prisario.music.dialog.SongMenuDialog;
import com.prisario.music.entity.Music;

final class SongMenuClickListener implements View.OnClickListener {
	final SongAdapter adapter;

	private final Music song;

	SongMenuClickListener(SongAdapter adapter, Music music) {
		this.adapter = adapter;
		this.song = music;
	}

	@Override
	public final void onClick(View v) {
		SongMenuDialog.newInstance(this.song,
				adapter.fragment.currentSet).show(
				adapter.fragment.getChildFragmentManager(),
				null);
	}
}
