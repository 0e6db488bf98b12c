/*
 * Shows one song's details, taken from the song passed in the arguments, as a single formatted
 * message under a title, with one OK button that dismisses. The size is read from the file on disk
 * each time the view is built, not from stored data.
 */
package com.prisario.music.dialog;

import android.os.Bundle;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.AlexAlexief.music.R;
import com.prisario.music.activity.base.BaseDialogFragment;
import com.prisario.music.entity.Music;
import com.util.library.TimeUtils;

import java.io.File;

/**
 * Read-only details of one song: title, artist, album, duration, path and file size.
 */
public final class SongDetailDialog extends BaseDialogFragment implements View.OnClickListener {

    public static SongDetailDialog newInstance(Music music) {
        SongDetailDialog dialog = new SongDetailDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable("music", music);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Read from the arguments, so a dialog rebuilt by the system still has its song.
        Music music = (Music) getArguments().getSerializable("music");
        View inflate = layoutInflater.inflate(R.layout.dialog_song_detail, null);
        ((TextView) inflate.findViewById(R.id.music_menu_title)).setText(R.string.dlg_song_detail);
        // File.length() gives 0 for a missing file, so a song whose file is gone shows a zero
        // size; formatFileSize turns the byte count into a readable unit for the device locale.
        String size = Formatter.formatFileSize(this.activity, new File(music.getPath()).length());
        ((TextView) inflate.findViewById(R.id.dialog_message)).setText(getString(R.string.song_detail_text,
                music.getTitle(), music.getArtist(), music.getAlbum(),
                TimeUtils.formatDuration(music.getDuration()), music.getPath(), size));
        inflate.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        return inflate;
    }

    @Override
    public final void onClick(View view) {
        dismiss();
    }
}
