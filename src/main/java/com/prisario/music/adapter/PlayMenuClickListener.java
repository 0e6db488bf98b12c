/*
 * Opens a MusicAddDialog for one track when a play-list row's button is tapped, through the
 * adapter activity's support fragment manager under tag DialogPlayMenu.
 */
package com.prisario.music.adapter;

import android.view.View;

import com.prisario.music.dialog.MusicAddDialog;
import com.prisario.music.entity.Music;

final class PlayMenuClickListener
  implements View.OnClickListener
{
  private final Music music;
  final PlayListAdapter adapter;

  PlayMenuClickListener(PlayListAdapter adapter, Music music)
  {
    this.adapter = adapter;
    this.music = music;
  }

  @Override
  public final void onClick(View v)
  {
    MusicAddDialog.newInstance(this.music).show(this.adapter.activity.getSupportFragmentManager(), "DialogPlayMenu");
  }
}
