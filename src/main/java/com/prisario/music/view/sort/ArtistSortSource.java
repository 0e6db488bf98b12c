/*
 * Artist sort choices for PopupSortMenu: two sort keys paired by index with their radio button
 * ids, with the artist sort field and reverse flag read from and written to MusicSettings. Every
 * write is followed by an artist list refresh.
 */
package com.prisario.music.view.sort;

import com.AlexAlexief.music.R;
import com.prisario.music.util.MusicSettings;
import com.prisario.music.model.data.MusicListManager;

public final class ArtistSortSource extends SortSource {
	
	/**
	 * Order matters: the key at index i is the one stored when the button at optionIds[i] is
	 * checked.
	 */
	final private String[] optionValues = {
			"artist",
			"count(musictbl._id)",
	};
	
	final private int[] optionIds = {
			R.id.sort_artist_title,
			R.id.sort_artist_music_count
	};

	@Override
	protected final int getLayoutId() {
		return R.layout.popup_sort_artist_menu;
	}

	@Override
	protected final void setSortField(String option) {
		MusicSettings.getInstance().setArtistSort(option);
		MusicListManager.getInstance().refreshArtists();
	}
	
	@Override
	protected final void setSortReverse(boolean isReverse) {
		MusicSettings.getInstance().setArtistSortReverse(isReverse);
		MusicListManager.getInstance().refreshArtists();
	}
	
	@Override
	protected final String[] getOptionValues() {
		return optionValues;
	}
	
	@Override
	protected final int[] getOptionIds() {
		return optionIds;
	}
	
	@Override
	protected final boolean isReverse() {
		return MusicSettings.getInstance().isArtistSortReverse();
	}
	
	@Override
	protected final String getSortField() {
		return MusicSettings.getInstance().getArtistSort();
	}
}
