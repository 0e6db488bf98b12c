/*
 * Opens the MusicMenuDialog for one MusicSet when an artist row's menu is tapped, showing it in
 * the child fragment manager of the fragment that owns the adapter.
 */
package com.prisario.music.activity.addtolist;

import android.view.View;

import com.prisario.music.dialog.MusicMenuDialog;
import com.prisario.music.entity.MusicSet;

final class ArtistItemMenuClickListener implements View.OnClickListener {
	final ArtistAdapter adapter;
	private final MusicSet set;

	ArtistItemMenuClickListener(ArtistAdapter adapter, MusicSet set) {
		this.adapter = adapter;
		this.set = set;
	}

	@Override
	public final void onClick(View v) {
		MusicMenuDialog.newInstance(this.set).show(
				adapter.fragment.getChildFragmentManager(), null);
	}
}
