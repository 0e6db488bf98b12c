/*
 * Rewrites a LocalArtistFragment's recent-play header count from the size of set -2 followed by
 * the count suffix.
 */
package com.prisario.music.activity.addtolist;

import com.prisario.music.model.data.MusicListManager;

final class RecentPlayTextRefresher implements Runnable {
	final LocalArtistFragment fragment;

 RecentPlayTextRefresher(LocalArtistFragment fragment) {
   this.fragment = fragment;
 }

 @Override
 public final void run() {
   this.fragment.recentPlayCount.setText(MusicListManager.getInstance().getSetSize(-2) + this.fragment.countSuffix);
 }
}
