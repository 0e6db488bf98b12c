/*
 * Runnable that hands a copy of the queue's song list to MusicListManager.saveQueue; ShuffleOrder
 * schedules it whenever the list size changes.
 */
package com.prisario.music.model.playback;

import com.prisario.music.model.data.MusicListManager;

final class QueueSaveTask implements Runnable {

    final PlayQueue queue;

    QueueSaveTask(PlayQueue queue) {
        this.queue = queue;
    }

	@Override
	public final void run() {
		MusicListManager.getInstance().saveQueue(queue.getMusicList());
	}
}
