/*
 * Makes the blocking deque hand out its newest task first, so a pool using it runs the latest work
 * before older waiting tasks.
 */
package com.lb.library.image.queue;

import java.util.concurrent.LinkedBlockingDeque;

/**
 * 后进先出的任务队列：新任务插在队头，先被取出
 */
public class LifoBlockingQueue extends LinkedBlockingDeque<Runnable> {

	@Override
	public boolean offer(Runnable runnable) {
		// ThreadPoolExecutor queues tasks through offer, so this override sets the order.
		return offerFirst(runnable);
	}

	@Override
	public boolean add(Runnable runnable) {
		addFirst(runnable);
		return true;
	}

	@Override
	public void put(Runnable runnable) throws InterruptedException {
		putFirst(runnable);
	}
}
