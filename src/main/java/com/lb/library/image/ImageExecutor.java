/*
 * Wraps a ThreadPoolExecutor whose work queue is first-in-first-out or last-in-first-out, chosen
 * by QueueType. Idle threads, core ones included, end after 10 seconds. submit takes a
 * still-waiting task out of the queue before executing it again, so it is queued once, in the
 * position new work gets.
 */
package com.lb.library.image;

import com.lb.library.image.queue.FifoBlockingQueue;
import com.lb.library.image.queue.LifoBlockingQueue;
import com.lb.library.image.queue.QueueType;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * @Description 图片加载线程池
 */
public final class ImageExecutor {

	private BlockingQueue queue;
	private ThreadPoolExecutor executor;
	private final ThreadFactory threadFactory = new PriorityThreadFactory(this);

	public ImageExecutor() {
		// Default is one thread in FIFO order.
		this(1, 1, QueueType.FIFO);
	}

	public ImageExecutor(int corePoolSize, int maxPoolSize, QueueType queueType) {
		if (QueueType.FIFO == queueType) {
			queue = new FifoBlockingQueue();
		} else {
			queue = new LifoBlockingQueue();
		}
		
		executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize,
				10, TimeUnit.SECONDS, queue,
				threadFactory);
		// Even core threads die after the 10-second keep-alive, so an idle pool holds no threads.
		executor.allowCoreThreadTimeOut(true);
	}
	
	public ImageExecutor(int maxPoolSize, QueueType queueType) {
		this(maxPoolSize, maxPoolSize, queueType);
	}
	
	public final Executor getExecutor() {
		return executor;
	}
	
	public final void submit(Runnable runnable) {
		if (queue.contains(runnable)) {
			queue.remove(runnable);
		}

		executor.execute(runnable);
	}
}
