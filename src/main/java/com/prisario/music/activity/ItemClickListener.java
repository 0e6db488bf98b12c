/*
 * Applies the tapped skin to the screen.
 */
package com.prisario.music.activity;

import android.view.View;
import android.widget.AdapterView;

/**
 * Applies the tapped skin.
 */
final class ItemClickListener implements AdapterView.OnItemClickListener {
    final SkinActivity activity;

    ItemClickListener(SkinActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped position selects the skin from the activity's adapter, which then goes to
        // applySkin.
        activity.applySkin(activity.skinAdapter.getSkin(position));
    }
}
