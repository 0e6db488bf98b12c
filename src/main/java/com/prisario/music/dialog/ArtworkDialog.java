/*
 * Shows a grid of candidate cover links for the song or set that the ArtworkInfo argument
 * describes. Building the view starts an ArtworkSearchTask, and its result comes back through
 * showResult. That call fills the adapter and either shows a none-found message or hides the
 * message view. Tapping a cover dismisses the dialog, stores that link as album art for the info's
 * type, id and name, and tells the service the lists changed. Destroying the view cancels the
 * search.
 */
package com.prisario.music.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.AlexAlexief.music.R;
import com.prisario.music.activity.base.BaseDialogFragment;
import com.prisario.music.model.data.MusicListManager;
import com.prisario.music.model.search.ArtworkInfo;
import com.prisario.music.service.MusicPlayService;

import java.util.List;

/**
 * Searches covers for a song or a set and saves the chosen one as its album art.
 */
public final class ArtworkDialog extends BaseDialogFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ArtworkInfo artworkInfo;
    private TextView messageView;
    ArtworkAdapter adapter;
    private ArtworkSearchTask searchTask;

    public static ArtworkDialog newInstance(ArtworkInfo artworkInfo) {
        ArtworkDialog artworkDialog = new ArtworkDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable("info", artworkInfo);
        artworkDialog.setArguments(bundle);
        return artworkDialog;
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // The info travels in the arguments bundle, so a fragment rebuilt by the system still has
        // it.
        this.artworkInfo = (ArtworkInfo) getArguments().getSerializable("info");
        View inflate = layoutInflater.inflate(R.layout.dialog_artwork, null);
        ((TextView) inflate.findViewById(R.id.music_menu_title)).setText(this.artworkInfo.name);
        this.messageView = (TextView) inflate.findViewById(R.id.dialog_message);
        GridView gridView = (GridView) inflate.findViewById(R.id.artwork_grid);
        this.adapter = new ArtworkAdapter(layoutInflater);
        gridView.setAdapter(this.adapter);
        gridView.setOnItemClickListener(this);
        inflate.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
        // The searches go to the network, so they run off the UI thread.
        this.searchTask = new ArtworkSearchTask(this);
        this.searchTask.execute(this.artworkInfo);
        return inflate;
    }

    /**
     * Called on the UI thread with the links both searches found.
     */
    final void showResult(List urls) {
        // Replaces rather than merges the list, so the grid shows exactly what the searches
        // returned; an empty result still refreshes the grid before the message is set.
        this.adapter.urls = urls;
        this.adapter.notifyDataSetChanged();
        if (urls.isEmpty()) {
            this.messageView.setText(R.string.artwork_none);
        } else {
            this.messageView.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onDestroyView() {
        // cancel(false) lets a running search finish its network calls but stops onPostExecute
        // from running, so showResult is not called against a view that is gone.
        this.searchTask.cancel(false);
        super.onDestroyView();
    }

    @Override
    public final void onClick(View view) {
        dismiss();
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        dismiss();
        // The tapped position indexes the same list the grid is showing, so it maps straight to
        // the chosen link.
        MusicListManager.getInstance().setAlbumArt(this.artworkInfo.type, this.artworkInfo.id,
                this.artworkInfo.name, (String) this.adapter.urls.get(position));
        MusicPlayService.notifyListsChanged(this.activity);
    }
}
