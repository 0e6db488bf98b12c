/*
 * Confirms and then deletes a list of songs passed in the arguments, built from one song, a set or
 * a given list. The view names a single song by its title and several by their count. On OK, each
 * song's file is removed and its media store row is deleted by id. Its library entry is dropped
 * and the song is taken out of the player. After the loop one list-change notice goes out.
 */
package com.prisario.music.dialog;

import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.AlexAlexief.music.R;
import com.prisario.music.activity.base.BaseDialogFragment;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.data.MusicListManager;
import com.prisario.music.service.MusicPlayService;

import java.io.File;
import java.util.ArrayList;

/**
 * Asks first, then deletes the songs' files from storage, the media store and the library, and
 * takes them out of the play queue.
 */
public final class DeleteFileDialog extends BaseDialogFragment implements View.OnClickListener {
    private ArrayList songs;

    public static DeleteFileDialog newInstance(Music music) {
        ArrayList songs = new ArrayList();
        songs.add(music);
        return newInstance(songs);
    }

    /**
     * Every song of the set, as the set holds them now.
     */
    public static DeleteFileDialog newInstance(MusicSet musicSet) {
        return newInstance(MusicListManager.getInstance().getMusics(musicSet));
    }

    public static DeleteFileDialog newInstance(ArrayList songs) {
        DeleteFileDialog dialog = new DeleteFileDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable("songs", songs);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.songs = (ArrayList) getArguments().getSerializable("songs");
        View inflate = layoutInflater.inflate(R.layout.dialog_delete_file, null);
        ((TextView) inflate.findViewById(R.id.music_menu_title)).setText(R.string.dlg_delete_file);
        // One song is named by its title, several by their number.
        String name = this.songs.size() == 1 ? ((Music) this.songs.get(0)).getTitle()
                : this.songs.size() + " " + getString(R.string.des_all_music);
        ((TextView) inflate.findViewById(R.id.dialog_message)).setText(getString(R.string.delete_file_tips, name));
        inflate.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        inflate.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
        return inflate;
    }

    @Override
    public final void onClick(View view) {
        // Dismissed first for both buttons; cancel does nothing more.
        dismiss();
        if (view.getId() == R.id.dialog_button_ok) {
            // With an empty list nothing is deleted, but the change notice below is still sent.
            for (int i = 0; i < this.songs.size(); i++) {
                Music music = (Music) this.songs.get(i);
                new File(music.getPath()).delete();
                // The media store row is matched by the song's id, passed as a bound selection
                // argument rather than pasted into the clause.
                this.activity.getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                        "_id = ?", new String[]{String.valueOf(music.getId())});
                MusicListManager.getInstance().deleteMusic(music.getId());
                MusicPlayService.removeMusic(this.activity, music);
            }
            // Sent once after every song is handled, not once per song.
            MusicPlayService.notifyListsChanged(this.activity);
        }
    }
}
