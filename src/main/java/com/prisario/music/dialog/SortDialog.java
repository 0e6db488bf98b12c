/*
 * Wraps a PopupSortMenu as a dialog, set to the mode passed in the arguments, and listens for its
 * change. When a change arrives, mode 0 refreshes playlistPage and any other mode refreshes
 * albumPage, each skipped if null. The dialog then dismisses.
 */
package com.prisario.music.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prisario.music.activity.addtolist.MainPagerFragment;
import com.prisario.music.activity.base.BaseDialogFragment;
import com.prisario.music.view.sort.PopupSortMenu;
import com.prisario.music.view.sort.SortChangeListener;

/**
 * Sort choices of the pager's current page: 0 songs, 1 albums, 2 artists. A change is saved by
 * the menu itself; the page then reloads its list.
 */
public final class SortDialog extends BaseDialogFragment implements SortChangeListener {
    private int sortMode;

    public static SortDialog newInstance(int sortMode) {
        SortDialog dialog = new SortDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("sortMode", sortMode);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        sortMode = getArguments().getInt("sortMode");
        PopupSortMenu menu = new PopupSortMenu(activity);
        menu.setSortType(sortMode);
        menu.setListener(this);
        return menu;
    }

    @Override
    public void onSortChanged() {
        // Modes 1 and 2 both go to the album page's refreshAll; a null static page means nothing
        // is refreshed, and the dialog still closes.
        if (sortMode == 0) {
            if (MainPagerFragment.playlistPage != null) {
                MainPagerFragment.playlistPage.refreshList();
            }
        } else if (MainPagerFragment.albumPage != null) {
            MainPagerFragment.albumPage.refreshAll();
        }
        dismiss();
    }
}
