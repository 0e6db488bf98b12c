/*
 * Caches the views of one search-result row so SongListAdapter can rebind a recycled row without
 * finding them again.
 */
package com.prisario.music.activity.addtolist;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

final class SongViewHolder {
    final SongListAdapter adapter;
    ImageView image;
    View menuButton;
    TextView titleView;
    TextView extraView;

    SongViewHolder(SongListAdapter adapter) {
        this.adapter = adapter;
    }
}
