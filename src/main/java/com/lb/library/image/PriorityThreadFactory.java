/*
 * Makes worker threads for the image executor that drop themselves to background priority before
 * running their task. Each thread is named after the executor class plus a rising number.
 */
package com.lb.library.image;

import android.os.Process;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 以后台优先级运行的加载线程
 */
final class PriorityThreadFactory implements ThreadFactory {
	/**
	 * Starts at 1, so threads are named "#1", "#2" and so on; atomic for concurrent creation.
	 */
	private final AtomicInteger count = new AtomicInteger(1);
	private final ImageExecutor executor;

	PriorityThreadFactory(ImageExecutor executor) {
		this.executor = executor;
	}

	@Override
	public final Thread newThread(final Runnable runnable) {
		return new Thread(new Runnable() {
			@Override
			public void run() {
				// Called inside the new thread, because setThreadPriority changes the calling
				// thread.
				Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
				runnable.run();
			}
		}, executor.getClass().getSimpleName() + " #" + count.getAndIncrement());
	}
}
