/*
 * Binds the Music entries in LocalMusicFragment's items to draggable rows, reading the list, the
 * current set and the colours from the fragment on each call. selectedIndex marks the playing
 * song; the fragment sets it and then asks for a redraw.
 */
package com.prisario.music.activity.addtolist;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.AlexAlexief.music.R;
import com.prisario.music.entity.Music;
import com.prisario.music.model.search.AlbumArtLoader;
import com.prisario.music.view.PlayStateView;

final class SongAdapter extends BaseAdapter {
	final LocalMusicFragment fragment;
	/**
	 * -1 means no row is marked.
	 */
	public int selectedIndex = -1;

	SongAdapter(LocalMusicFragment fragment) {
		this.fragment = fragment;
	}

	public final void setSelected(int index) {
		selectedIndex = index;
	}

	public final Music getSongAt(int position) {
		return (Music) fragment.items.get(position);
	}

	@Override
	public final int getCount() {
		// A null list counts as empty.
		return fragment.items != null ? fragment.items.size() : 0;
	}

	@Override
	public final Object getItem(int position) {
		return getSongAt(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = fragment.inflater.inflate(
					R.layout.main_fragment_playlist_drag_item, null);
			DragSongViewHolder holder = new DragSongViewHolder(this);
			holder.cover = (ImageView) view
					.findViewById(R.id.music_item_image);
			holder.menu = view.findViewById(R.id.music_item_menu);
			holder.title = (TextView) view
					.findViewById(R.id.music_item_title);
			holder.extra = (TextView) view
					.findViewById(R.id.music_item_extra);
			holder.dragImage = view.findViewById(R.id.music_item_drag_image);
			holder.playState = (PlayStateView) view
					.findViewById(R.id.music_item_state);
			// The play-state view is given 4 bars once, when the row is first inflated.
			holder.playState.setBarCount(4);
			view.setTag(holder);
		}
		DragSongViewHolder holder = (DragSongViewHolder) view
				.getTag();
		Music item = getSongAt(position);
		AlbumArtLoader.showAlbumArt(holder.cover, item);
		holder.title.setText(item.getName());
		holder.extra.setText(item.getArtist());
		// The drag handle shows only for sets with a positive id, the same sets that updateState
		// lets the list drag.
		if (fragment.currentSet.getId() > 0) {
			holder.dragImage.setVisibility(View.VISIBLE);
		} else {
			holder.dragImage.setVisibility(View.GONE);
		}
		// The play indicator follows selectedIndex alone, while the background highlight also
		// needs isCurrentSet.
		holder.playState.setPlaying(
				selectedIndex == position);
		view.setBackgroundColor(fragment.isCurrentSet && selectedIndex == position ? fragment.selectedColor
				: fragment.normalColor);
		// A new listener on each bind keeps a recycled row's menu pointing at the song it now
		// shows.
		holder.menu.setOnClickListener(new SongMenuClickListener(
				this, item));
		return view;
	}
}
