/*
 * Collects songs as one song, all songs of a set, or a given list, and passes them in the
 * arguments as a Serializable so they survive recreation. Playlists are loaded each time the view
 * is made, and the row positions map onto that snapshot. Row 0 hands the songs to a RenameDialog.
 * Any other row adds each song by id to the chosen playlist and counts the additions. The count
 * picks the toast, and only a real addition notifies the other screens.
 */
package com.prisario.music.dialog;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.AlexAlexief.music.R;
import com.prisario.music.activity.base.BaseDialogFragment;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.data.MusicListManager;
import com.prisario.music.service.MusicPlayService;
import com.util.library.ToastUtils;

import java.util.ArrayList;

/**
 * Lists "new playlist" and every playlist; the chosen one gets the songs it does not hold yet.
 */
public final class AddToListDialog extends BaseDialogFragment implements AdapterView.OnItemClickListener {
    private ArrayList songs;
    private ArrayList playlists;

    public static AddToListDialog newInstance(Music music) {
        ArrayList songs = new ArrayList();
        songs.add(music);
        return newInstance(songs);
    }

    /**
     * Every song of the set, as the set holds them now.
     */
    public static AddToListDialog newInstance(MusicSet musicSet) {
        // The songs are read once, when the dialog is made; later changes to the set are not seen.
        return newInstance(MusicListManager.getInstance().getMusics(musicSet));
    }

    public static AddToListDialog newInstance(ArrayList songs) {
        AddToListDialog dialog = new AddToListDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable("songs", songs);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.songs = (ArrayList) getArguments().getSerializable("songs");
        // Taken at view creation; onItemClick indexes this same list, so rows and playlists stay
        // aligned.
        this.playlists = MusicListManager.getInstance().getPlaylists(true);
        View inflate = layoutInflater.inflate(R.layout.dialog_music_add, null);
        ((TextView) inflate.findViewById(R.id.music_menu_title)).setText(R.string.add_to_list);
        // Row 0 makes a new playlist, row i + 1 is playlists[i].
        ArrayList titles = new ArrayList();
        titles.add(getString(R.string.new_playlist));
        for (int i = 0; i < this.playlists.size(); i++) {
            titles.add(((MusicSet) this.playlists.get(i)).getName());
        }
        ListView listView = (ListView) inflate.findViewById(R.id.music_add_listview);
        listView.setAdapter(new ArrayAdapter(this.activity, R.layout.dialog_music_add_item, titles));
        listView.setOnItemClickListener(this);
        return inflate;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        // Taken before dismiss so the rename dialog can still be shown once this one is gone.
        FragmentManager manager = getFragmentManager();
        dismiss();
        if (position == 0) {
            // The rename dialog receives the songs, so the new list gets them once it is named.
            RenameDialog.newInstance(null, this.songs, 0).show(manager, null);
            return;
        }
        // Row 0 is the new-playlist entry, so row 3 maps to playlists[2].
        MusicSet playlist = (MusicSet) this.playlists.get(position - 1);
        int added = 0;
        for (int k = 0; k < this.songs.size(); k++) {
            // addMusicToList returns true only when it adds the song; with 3 songs of which 2 are
            // already there, added ends at 1.
            if (MusicListManager.getInstance().addMusicToList(((Music) this.songs.get(k)).getId(), playlist.getId())) {
                added++;
            }
        }
        // Nothing added means every song was in the list already.
        if (added == 0) {
            showToast(R.string.list_contains_music);
            return;
        }
        ToastUtils.showText(this.activity, getString(R.string.added_to_list, playlist.getName()));
        // Sent only when something was added, so the screens reload their lists and counts.
        MusicPlayService.notifyListsChanged(this.activity);
    }
}
