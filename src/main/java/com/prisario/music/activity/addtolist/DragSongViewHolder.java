/*
 * Caches the child views of one draggable song row; SongAdapter fills it once when the row is
 * inflated and reuses it on each later bind.
 */
package com.prisario.music.activity.addtolist;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.music.view.PlayStateView;

final class DragSongViewHolder {
	final SongAdapter adapter;
	ImageView cover;
	View menu;
	View dragImage;
	TextView title;
	TextView extra;
	PlayStateView playState;

	DragSongViewHolder(SongAdapter adapter) {
		this.adapter = adapter;
	}
}
