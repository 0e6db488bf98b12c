/*
 * Saves a LocalMusicFragment's song order for its set id, reading both from the fragment when it
 * runs after a drop.
 */
package com.prisario.music.activity.addtolist;

import com.prisario.music.model.data.MusicListManager;

final class PlaylistSaveRunnable implements Runnable {
	final LocalMusicFragment fragment;

 PlaylistSaveRunnable(LocalMusicFragment fragment) {
   this.fragment = fragment;
 }

 @Override
 public final void run() {
   MusicListManager.getInstance().saveMusicOrder(this.fragment.items, this.fragment.currentSet.getId());
 }
}
