/*
 * Keeps a random permutation of queue indices and a cursor that nextIndex and previousIndex move
 * around it circularly. The order is rebuilt only when the queue size differs from the last size
 * seen; that also resets the cursor and schedules a queue save.
 */
package com.prisario.music.model.playback;

import com.prisario.music.widget.ImageTaskExecutor;

import java.util.ArrayList;
import java.util.Collections;

final class ShuffleOrder {

	final PlayQueue queue;
	final ArrayList<Integer> order;
	private int position;
	private int size;

	ShuffleOrder(PlayQueue playQueue) {
		this.queue = playQueue;
		order = new ArrayList<Integer>();
	}

	/**
	 * 重新洗牌
	 */
	public final void reshuffle() {
		// A change that keeps the size, such as a move, keeps the old order.
		if (size != queue.items.size()) {
			size = queue.items.size();
			position = 0;
			order.clear();
			for (int i = 0; i < size; i++) {
				order.add(i);
			}
			Collections.shuffle(order);
			ImageTaskExecutor.executeLatest(new QueueSaveTask(queue));
		}
	}

	public final int previousIndex() {
		position--;
		if (position == -1) {
			position = size - 1;
		}
		if (order.isEmpty()) {
			return 0;
		}
		return order.get(position);
	}

	/**
	 * position is 0 after a reshuffle, so with two or more songs the first call returns entry 1.
	 */
	public final int nextIndex() {
		position++;
		if (position == size) {
			position = 0;
		}
		if (order.isEmpty()) {
			return 0;
		}
		return order.get(position);
	}
}
