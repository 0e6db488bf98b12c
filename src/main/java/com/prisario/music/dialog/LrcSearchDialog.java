/*
 * Lets the user edit the title and artist used to search a song's lyrics, with both fields
 * prefilled from the song. On OK it builds a separate Music carrying the trimmed fields and starts
 * an LrcSearchTask with it. The song held by this dialog keeps its own title and artist. Cancel
 * only dismisses.
 */
package com.prisario.music.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.AlexAlexief.music.R;
import com.prisario.music.activity.base.BaseDialogFragment;
import com.prisario.music.entity.Music;

/**
 * Edits the title and artist the lyrics of a song are searched by, and fetches them again.
 */
public final class LrcSearchDialog extends BaseDialogFragment implements View.OnClickListener {
    private Music music;
    private EditText titleEdit, artistEdit;

    public static LrcSearchDialog newInstance(Music music) {
        LrcSearchDialog dialog = new LrcSearchDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable("music", music);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        music = (Music) getArguments().getSerializable("music");
        View view = inflater.inflate(R.layout.dialog_lrc_search, null);
        titleEdit = (EditText) view.findViewById(R.id.lrc_search_title);
        titleEdit.setText(music.getTitle());
        artistEdit = (EditText) view.findViewById(R.id.lrc_search_artist);
        artistEdit.setText(music.getArtist());
        view.findViewById(R.id.lrc_search_ok).setOnClickListener(this);
        view.findViewById(R.id.lrc_search_cancel).setOnClickListener(this);
        return view;
    }

    @Override
    public final void onClick(View v) {
        dismiss();
        // Dismissed first on either button; only OK goes on to start the search.
        if (v.getId() == R.id.lrc_search_ok) {
            // Same song and path, so the lyrics found go to the song's cache file.
            Music keywords = new Music(music.getId());
            keywords.copyFrom(music);
            // Trimmed text is used as is, so an empty field still starts a search.
            keywords.setTitle(titleEdit.getText().toString().trim());
            keywords.setArtist(artistEdit.getText().toString().trim());
            // The task is not held by this dialog, so it keeps running after the dismiss above.
            new LrcSearchTask(keywords).execute();
        }
    }
}
