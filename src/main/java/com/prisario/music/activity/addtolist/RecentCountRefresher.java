/*
 * Rereads the size of set -2 into the second MusicSet of a LocalArtistFragment's items and redraws
 * the list. It does nothing when items has fewer than two entries.
 */
package com.prisario.music.activity.addtolist;

import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.data.MusicListManager;

final class RecentCountRefresher implements Runnable {
	final LocalArtistFragment fragment;

 RecentCountRefresher(LocalArtistFragment fragment) {
   this.fragment = fragment;
 }

 @Override
 public final void run() {
   if (this.fragment.items.size()> 1) {
     ((MusicSet)this.fragment.items.get(1)).setCount(MusicListManager.getInstance().getSetSize(-2));
     this.fragment.adapter.notifyDataSetChanged();
   }
 }
}
