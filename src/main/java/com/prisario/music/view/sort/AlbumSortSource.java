/*
 * Album sort choices for PopupSortMenu: sort keys paired by index with radio button ids, plus
 * reads and writes of the album sort field and reverse flag in MusicSettings. Each setter stores
 * the value first and then refreshes the album list, so the list is rebuilt with the new setting.
 */
package com.prisario.music.view.sort;

import com.AlexAlexief.music.R;
import com.prisario.music.util.MusicSettings;
import com.prisario.music.model.data.MusicListManager;

public final class AlbumSortSource extends SortSource {
	
	/**
	 * Keys stored as the album sort field; entry i must describe the button at optionIds[i],
	 * because the menu pairs the two arrays by position.
	 */
	private final String[] optionValues = {
			"album",
			"artist",
			"year",
			"count(musictbl._id)",
	};
	
	private final int[] optionIds = {
			R.id.sort_album_title,
			R.id.sort_album_artist, 
			R.id.sort_album_year, 
			R.id.sort_album_music_count
	};

	@Override
	protected final int getLayoutId() {
		return R.layout.popup_sort_album_menu;
	}

	@Override
	protected final void setSortField(String option) {
		MusicSettings.getInstance().setAlbumSort(option);
		MusicListManager.getInstance().refreshAlbums();
	}
	
	@Override
	protected final void setSortReverse(boolean isReverse) {
		MusicSettings.getInstance().setAlbumSortReverse(isReverse);
		MusicListManager.getInstance().refreshAlbums();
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
		return MusicSettings.getInstance().isAlbumSortReverse();
	}
	
	@Override
	protected final String getSortField() {
		return MusicSettings.getInstance().getAlbumSort();
	}
	
	
}
