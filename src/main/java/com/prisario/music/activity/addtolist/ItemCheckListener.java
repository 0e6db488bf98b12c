/*
 * Writes one row's checkbox state into the owning fragment's selected flag at a fixed position,
 * then refreshes the select-all box so it matches all flags.
 */
package com.prisario.music.activity.addtolist;

import android.widget.CompoundButton;

final class ItemCheckListener implements CompoundButton.OnCheckedChangeListener {
    final SelectAdapter adapter;
    private final int position;

    ItemCheckListener(SelectAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        adapter.owner.selected[position] = isChecked;
        adapter.owner.updateSelectAllBox();
    }
}
