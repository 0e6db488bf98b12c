/*
 * Holds the row views that PlayListAdapter.getView finds once per inflated row, then reuses
 * through the tag.
 */
package com.prisario.music.adapter;

import android.view.View;
import android.widget.TextView;

import com.prisario.music.view.PlayStateView;

final class PlayListViewHolder
{
  View removeButton;
  PlayStateView state;
  TextView title;
  TextView extra;
  final PlayListAdapter adapter;

  PlayListViewHolder(PlayListAdapter adapter)
  {
    this.adapter = adapter;
  }
}
