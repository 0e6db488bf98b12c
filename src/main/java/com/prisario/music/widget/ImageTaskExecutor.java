/*
 * Runs image tasks on a single worker thread; executeLatest clears tasks still queued before
 * submitting, so at most the newest one waits behind the task already running.
 */
package com.prisario.music.widget;

import com.lb.library.image.queue.FifoBlockingQueue;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ImageTaskExecutor {
    private static final BlockingQueue taskQueue = new FifoBlockingQueue();
    private static final ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 10L, TimeUnit.SECONDS, taskQueue);

    public static void executeLatest(Runnable runnable) {
        taskQueue.clear();
        executor.execute(runnable);
    }
}
