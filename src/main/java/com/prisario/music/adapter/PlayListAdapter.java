/*
 * Backs the play-queue popup list: each row shows a track's title and artist from the player's
 * queue, marks the current track by colour and a playing-state view, and wires a remove button
 * that opens a dialog through PlayMenuClickListener. Rows are reused through a PlayListViewHolder
 * stored in the view tag.
 */
package com.prisario.music.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.AlexAlexief.music.R;
import com.prisario.music.activity.MusicPlayActivity;
import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.entity.Music;
import com.prisario.music.model.playback.PlayQueue;
import com.prisario.music.view.PlayStateView;

import java.util.ArrayList;

public final class PlayListAdapter extends BaseAdapter
{
  private LayoutInflater inflater;
  private ArrayList musics;
  private PlayQueue playList;
  MusicPlayActivity activity;

  public PlayListAdapter(MusicPlayActivity activity)
  {
    this.activity = activity;
    // Reads the queue from the application-wide player, so MyApplication.instance must be set
    // before the adapter is built.
    this.playList = MyApplication.instance.player.getQueue();
    this.inflater = activity.getLayoutInflater();
    this.musics = this.playList.getMusicList();
  }

  private Music getMusic(int index)
  {
    return (Music)this.musics.get(index);
  }

  @Override
  public final int getCount()
  {
    return this.musics.size();
  }

  @Override
  public final Object getItem(int position)
  {
    return getMusic(position);
  }

  @Override
  public final long getItemId(int position)
  {
    // The position doubles as the row id, so ids shift when the queue changes.
    return position;
  }

  @Override
  public final View getView(int index, View view, ViewGroup group)
  {

	  PlayListViewHolder viewHolder;
    if (view == null)
    {
      // Inflated without a parent; the holder caches the four child views so later binds skip
      // findViewById.
      view = this.inflater.inflate(R.layout.popup_list_item, null);
      viewHolder = new PlayListViewHolder(this);
      viewHolder.title = ((TextView)view.findViewById(R.id.music_item_title));
      viewHolder.extra = ((TextView)view.findViewById(R.id.music_item_extra));
      viewHolder.removeButton = view.findViewById(R.id.music_item_remove);
      viewHolder.state = ((PlayStateView)view.findViewById(R.id.music_item_state));
      view.setTag(viewHolder);
    }
    else
    {
      viewHolder = (PlayListViewHolder)view.getTag();
    }
    Music localMusic = getMusic(index);
    viewHolder.title.setText(localMusic.getTitle());
    // ARGB ints: the current track gets the accent colour, the others white.
    viewHolder.title.setTextColor(index == this.playList.getIndex() ? 0xFF2694E3 : Color.WHITE);
    // Both the colour above and this state compare against the queue's current index, so one row
    // at most shows as playing.
    viewHolder.state.setPlaying(this.playList.getIndex() == index);
    viewHolder.extra.setText(localMusic.getArtist());
    // A new listener per bind captures this row's track, so a reused view never acts on its
    // previous track.
    viewHolder.removeButton.setOnClickListener(new PlayMenuClickListener(this, localMusic));
    return view;
  }

  public final void refresh()
  {
    // Re-reads the list from the queue before notifying, so rows match the queue's current
    // contents and index.
    this.musics = this.playList.getMusicList();
    notifyDataSetChanged();
  }
}
