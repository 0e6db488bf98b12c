/*
 * Caches the views of one add-to-list row so SelectAdapter can rebind a recycled row without
 * looking them up again.
 */
package com.prisario.music.activity.addtolist;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

final class ItemViewHolder {
    final SelectAdapter adapter;
    ImageView image;
    CheckBox checkBox;
    TextView titleView;
    TextView extraView;

    ItemViewHolder(SelectAdapter adapter) {
        this.adapter = adapter;
    }
}
