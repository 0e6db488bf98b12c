package com.prisario.music.activity;

import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;

import com.AlexAlexief.music.R;

/**
 * Long press on a skin: item 0 applies it, item 1 deletes it and is offered only for picked
 * images (sourceType 1).
 */
final class ContextMenuListener implements View.OnCreateContextMenuListener {
    final SkinActivity activity;

    ContextMenuListener(SkinActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // The cast holds for list views, whose menu info is AdapterContextMenuInfo.
        int position = ((AdapterView.AdapterContextMenuInfo) menuInfo).position;
        // Item id 0 applies and 1 deletes; skins with any other source type get no delete item.
        menu.add(0, 0, 0, R.string.skin_apply);
        if (activity.skinAdapter.getSkin(position).sourceType == 1) {
            menu.add(0, 1, 1, R.string.skin_delete);
        }
    }
}
