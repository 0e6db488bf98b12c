/*
 * Shows the action menu for a MusicSet and runs the action chosen. The set comes in through the
 * "set" argument. onCreateView picks which actions to offer from the set's id and fills actionIds
 * and their titles in step, and onItemClick switches on the id at the clicked position.
 * Sub-dialogs open on the parent fragment's child fragment manager. Deleting a list casts the
 * parent to LocalArtistFragment to refresh it.
 */
package com.prisario.music.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.AlexAlexief.music.R;
import com.prisario.music.activity.addtolist.LocalArtistFragment;
import com.prisario.music.activity.base.BaseDialogFragment;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.data.MusicListManager;
import com.prisario.music.model.search.ArtworkInfo;
import com.prisario.music.service.MusicPlayService;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

public final class MusicMenuDialog extends BaseDialogFragment implements AdapterView.OnItemClickListener {
    private MusicSet musicSet;
    /**
     * Resolved display text for actionIds, in the same order.
     */
    private ArrayList titles;
    /**
     * Holds the string resource ids of the offered actions, parallel to titles; the id doubles as
     * the action key in onItemClick, so a list position maps to both.
     */
    private ArrayList actionIds;

    public MusicMenuDialog() {
        this.titles = new ArrayList();
        this.actionIds = new ArrayList();
    }

    public static MusicMenuDialog newInstance(MusicSet musicSet) {
        MusicMenuDialog musicMenuDialog = new MusicMenuDialog();
        if (musicSet != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("set", musicSet);
            musicMenuDialog.setArguments(bundle);
        }
        return musicMenuDialog;
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        if (getArguments() != null) {
            this.musicSet = (MusicSet) getArguments().getSerializable("set");
        }
        View inflate = layoutInflater.inflate(R.layout.dialog_music_menu, null);
        if (this.musicSet != null) {
            ((TextView) inflate.findViewById(R.id.music_menu_title)).setText(this.musicSet.getName());
        }
        ListView listView = (ListView) inflate.findViewById(R.id.music_menu_grid);
        // Cleared first so that a rebuilt view does not add every entry a second time.
        this.actionIds.clear();
        this.titles.clear();
        this.actionIds.add(Integer.valueOf(R.string.operation_play));
        this.actionIds.add(Integer.valueOf(R.string.operation_enqueue));
        // Artwork management is offered for ids -5, -6, -4, -8 and any id above 1. Id 1 and the
        // other ids of 0 or below don't get it. onItemClick checks the same ids again to fill in
        // ArtworkInfo.
        if (this.musicSet.getId() == -5 || this.musicSet.getId() == -6 || this.musicSet.getId() == -4 || this.musicSet.getId() == -8 || this.musicSet.getId() > 1) {
            this.actionIds.add(Integer.valueOf(R.string.dlg_manage_artwork));
        }
        // Positive ids get rename and delete of the set itself, while ids of 0 or below get add
        // and delete file instead. For example, id 1 shows play, enqueue, rename and delete, and
        // id -1 shows play, enqueue, add and delete file.
        if (this.musicSet.getId() > 0) {
            this.actionIds.add(Integer.valueOf(R.string.list_rename));
            this.actionIds.add(Integer.valueOf(R.string.list_delete));
        } else {
            this.actionIds.add(Integer.valueOf(R.string.dlg_add));
            this.actionIds.add(Integer.valueOf(R.string.dlg_delete_file));
        }
        Iterator it = this.actionIds.iterator();
        while (it.hasNext()) {
            this.titles.add(this.activity.getString(((Integer) it.next()).intValue()));
        }
        listView.setAdapter(new ArrayAdapter(this.activity, R.layout.dialog_music_add_item, this.titles));
        listView.setOnItemClickListener(this);
        return inflate;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        dismiss();
        switch (((Integer) this.actionIds.get(position)).intValue()) {
            default:
                return;
            case R.string.operation_play:
                MusicPlayService.play(this.activity, this.musicSet, null);
                return;
            case R.string.operation_enqueue:
                MusicPlayService.enqueueMusicSet(this.activity, this.musicSet);
                return;
            case R.string.dlg_manage_artwork:
                // The first ArtworkInfo argument is fixed at 1. Album and artist are then filled
                // from the set name according to the id, following the same id checks as
                // onCreateView.
                ArtworkInfo artworkInfo = new ArtworkInfo(1, this.musicSet.getId(), this.musicSet.getName());
                if (this.musicSet.getId() == -5) {
                    artworkInfo.album = this.musicSet.getName();
                    artworkInfo.artist = "";
                } else if (this.musicSet.getId() == -6) {
                    // For -6 the name is treated as a path and only its last segment is kept, so
                    // "/sdcard/Music/Rock" gives "Rock".
                    artworkInfo.album = new File(this.musicSet.getName()).getName();
                    artworkInfo.artist = "";
                } else if (this.musicSet.getId() == -4) {
                    artworkInfo.album = "";
                    artworkInfo.artist = this.musicSet.getName();
                } else if (this.musicSet.getId() == -8) {
                    artworkInfo.album = this.musicSet.getName();
                    artworkInfo.artist = "";
                } else if (this.musicSet.getId() > 1) {
                    artworkInfo.album = this.musicSet.getName();
                    artworkInfo.artist = "";
                } else {
                    // Other ids get no artwork entry in onCreateView, so this branch leaves
                    // without opening a dialog.
                    return;
                }
                ArtworkDialog.newInstance(artworkInfo).show(getParentFragment().getChildFragmentManager(), null);
                return;
            case R.string.list_rename:
                RenameDialog.newInstance(this.musicSet, null, 1).show(getParentFragment().getChildFragmentManager(), null);
                return;
            case R.string.list_delete:
                // Deleting the playing list switches playback back to all music and pauses
                if (this.musicSet.equals(getCurrentMusicSet())) {
                    MusicPlayService.play(this.activity, new MusicSet(-1, this.activity.getString(R.string.all_music), 0), null);
                    MusicPlayService.sendAction(this.activity, "music_action_pause");
                }
                // The set is deleted only after playback has been moved off it, and then the
                // parent is asked to refresh.
                MusicListManager.getInstance().deleteMusicSet(this.musicSet);
                LocalArtistFragment localArtistFragment = (LocalArtistFragment) getParentFragment();
                localArtistFragment.refreshAll();
                return;
            case R.string.dlg_add:
                // Here the whole set, not a single song, is passed to AddToListDialog.
                AddToListDialog.newInstance(this.musicSet).show(getParentFragment().getChildFragmentManager(), null);
                return;
            case R.string.dlg_delete_file:
                DeleteFileDialog.newInstance(this.musicSet).show(getParentFragment().getChildFragmentManager(), null);
                return;
        }
    }
}
