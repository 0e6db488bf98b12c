/*
 * Wires up the play queue panel. It finds the drag-sort list and the counter inside the activity's
 * popup_playlist view and gives the list a PlayListAdapter. It also attaches click handlers for
 * the rows and for the save, close and clear buttons. Drag steps are forwarded to MusicPlayService
 * as queue moves, and refresh reloads the adapter and then redraws the "(current/total)" counter.
 */
package com.prisario.music.dialog;

import android.view.View;
import android.widget.TextView;

import com.AlexAlexief.music.R;
import com.prisario.music.activity.MusicPlayActivity;
import com.prisario.music.adapter.PlayListAdapter;
import com.prisario.music.service.MusicPlayService;
import com.mobeta.android.dslv.DragSortListView;

/**
 * Play queue panel inside MusicPlayActivity; drag callbacks come through DragSortListener.
 */
public final class PlayQueuePopup implements DragSortListView.DragSortListener {
    MusicPlayActivity activity;
    private View view;
    private DragSortListView listView;
    private PlayListAdapter adapter;
    private TextView countText;

    public PlayQueuePopup(MusicPlayActivity activity) {
        this.activity = activity;
        this.view = activity.findViewById(R.id.popup_playlist);
        this.listView = (DragSortListView) this.view.findViewById(R.id.playlist_draglistview);
        this.countText = (TextView) this.view.findViewById(R.id.playlist_iv_count);
        // Registers this object for drag events: each step of a drag calls drag(from, to), the
        // release calls drop.
        this.listView.setDragSortListener(this);
        this.adapter = new PlayListAdapter(activity);
        this.listView.setAdapter(this.adapter);
        updateCount();
        this.listView.setOnItemClickListener(new PlayQueueItemClickListener(this, activity));

        this.view.findViewById(R.id.playlist_iv_save).setOnClickListener(new SaveQueueClickListener(this, activity));
        this.view.findViewById(R.id.playlist_iv_close).setOnClickListener(new CloseQueueClickListener(this, activity));
        this.view.findViewById(R.id.playlist_iv_clean).setOnClickListener(new ClearQueueClickListener(this));
    }

    private void updateCount() {
        // Shows the one-based playing position against the row count, so index 2 with 10 rows
        // gives "(3/10)".
        this.countText.setText("(" + (activity.getPlayState().getIndex() + 1) + "/" + this.adapter.getCount() + ")");
    }

    public final void refresh() {
        this.adapter.refresh();
        updateCount();
    }

    @Override
    public final void drag(int from, int to) {
        // Only the service is told about the move; the list is redrawn later through drop or refresh.
        MusicPlayService.moveQueueItem(this.activity, from, to);
    }

    /**
     * Updates the counter and has the list redraw from the adapter's current data, without calling
     * adapter.refresh.
     */
    public final void notifyDataChanged() {
        updateCount();
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public final void drop(int from, int to) {
        // When the drag ends, reloads the adapter so that the list reflects the moves sent during
        // the drag.
        refresh();
    }

    @Override
    public final void remove(int which) {
    }
}
