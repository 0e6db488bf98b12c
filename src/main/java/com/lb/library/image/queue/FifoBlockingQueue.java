package com.lb.library.image.queue;

import java.util.concurrent.LinkedBlockingDeque;

/**
 * 先进先出的任务队列
 */
public class FifoBlockingQueue extends LinkedBlockingDeque<Runnable> {
}
