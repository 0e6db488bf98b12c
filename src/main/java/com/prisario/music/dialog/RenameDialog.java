/*
 * Creates or renames playlists, chosen by the mode argument. It reads the set, songs and mode from
 * its arguments and shows the set's current name when renaming. On OK it trims the input, and an
 * empty or already used name gets a toast while the dialog stays open. Otherwise it renames the
 * set, or creates a playlist and adds any given songs to it. Only after a save does it dismiss and
 * send a list-change notice.
 */
package com.prisario.music.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.AlexAlexief.music.R;
import com.prisario.music.activity.base.BaseDialogFragment;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.data.MusicListManager;
import com.prisario.music.service.MusicPlayService;
import com.prisario.music.util.MarketUtils;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Mode 0 creates a playlist (and puts the given songs into it), mode 1 renames the given one.
 */
public final class RenameDialog extends BaseDialogFragment implements View.OnClickListener {
    private MusicSet musicSet;
    private ArrayList songs;
    /**
     * 1 means rename; every other value is handled as create.
     */
    private int mode;
    private EditText editText;

    public static RenameDialog newInstance(MusicSet musicSet, ArrayList songs, int mode) {
        RenameDialog renameDialog = new RenameDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable("set", musicSet);
        bundle.putSerializable("songs", songs);
        bundle.putInt("mode", mode);
        renameDialog.setArguments(bundle);
        return renameDialog;
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.musicSet = (MusicSet) getArguments().getSerializable("set");
        this.songs = (ArrayList) getArguments().getSerializable("songs");
        this.mode = getArguments().getInt("mode");
        View inflate = layoutInflater.inflate(R.layout.dialog_rename, null);
        ((TextView) inflate.findViewById(R.id.music_menu_title)).setText(this.mode == 1 ? R.string.list_rename : R.string.new_playlist);
        this.editText = (EditText) inflate.findViewById(R.id.dialog_edittext);
        if (this.mode == 1) {
            // Renaming reads the set here, so mode 1 needs a non-null set; create mode may pass
            // null.
            this.editText.setText(this.musicSet.getName());
        }
        inflate.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        inflate.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
        return inflate;
    }

    /**
     * Whether a playlist other than the one being renamed has this name.
     */
    private boolean isNameTaken(String name) {
        Iterator it = MusicListManager.getInstance().getPlaylists(true).iterator();
        while (it.hasNext()) {
            MusicSet set = (MusicSet) it.next();
            // With a null set (create) any playlist of that name counts; when renaming, the set
            // itself is skipped by id, so keeping its current name is allowed. The match is
            // case-sensitive. For example, renaming list 5, named Road, to Road finds only id 5
            // and passes.
            if (name.equals(set.getName()) && (this.musicSet == null || set.getId() != this.musicSet.getId())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final void onClick(View view) {
        // Any view other than OK just dismisses.
        if (view.getId() != R.id.dialog_button_ok) {
            dismiss();
            return;
        }
        String name = this.editText.getText().toString().trim();
        if (MarketUtils.isEmpty(name)) {
            showToast(R.string.equize_edit_input_error);
            return;
        }
        if (isNameTaken(name)) {
            showToast(R.string.name_exist);
            return;
        }
        if (this.mode == 1) {
            MusicListManager.getInstance().renameMusicSet(this.musicSet, name);
        } else {
            int id = MusicListManager.getInstance().createPlaylist(name);
            if (this.songs != null) {
                // A MusicSet is built here from the new id and name to name the target list for
                // addSongs.
                MusicListManager.getInstance().addSongs(this.songs, new MusicSet(id, name, 0));
            }
        }
        dismiss();
        MusicPlayService.notifyListsChanged(this.activity);
    }
}
