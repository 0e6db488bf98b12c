/*
 * Reloads a LocalMusicFragment's song list when run; onMusicChanged posts it with a delay.
 */
package com.prisario.music.activity.addtolist;

final class LocalMusicRefresher implements Runnable {
	final LocalMusicFragment fragment;

 LocalMusicRefresher(LocalMusicFragment fragment) {
   this.fragment = fragment;
 }

 @Override
 public final void run() {
   this.fragment.refreshList();
 }
}
