/*
 * Song sort choices for PopupSortMenu: six sort keys paired by index with radio button ids, and
 * the song sort field and reverse flag kept in MusicSettings. Each setter saves its value and then
 * calls refreshMusic so the song list is rebuilt in the new order. The getters only read the
 * stored settings.
 */
package com.prisario.music.view.sort;

import com.AlexAlexief.music.R;
import com.prisario.music.util.MusicSettings;
import com.prisario.music.model.data.MusicListManager;

public final class SongSortSource extends SortSource {

    /**
     * Position i here pairs with optionIds[i]; the popup finds the checked button by matching the
     * stored field against these strings.
     */
    final private String[] optionValues = {
            "title",
            "artist",
            "album",
            "folder_path",
            "date",
            "year"
    };

    final private int[] optionIds = {
            R.id.sort_music,
            R.id.sort_artist,
            R.id.sort_album,
            R.id.sort_folder,
            R.id.sort_add_time,
            R.id.sort_year
    };

    @Override
    protected final int getLayoutId() {
        return R.layout.popup_sort_menu;
    }

    @Override
    protected final void setSortField(String option) {
        MusicSettings.getInstance().setMusicSort(option);
        MusicListManager.getInstance().refreshMusic();
    }

    @Override
    protected final void setSortReverse(boolean isReverse) {
        MusicSettings.getInstance().setMusicSortReverse(isReverse);
        MusicListManager.getInstance().refreshMusic();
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
        return MusicSettings.getInstance().isMusicSortReverse();
    }

    @Override
    protected final String getSortField() {
        return MusicSettings.getInstance().getMusicSort();
    }
}
