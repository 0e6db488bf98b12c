package com.lb.library.image.queue;

/**
 * 任务队列的取出顺序
 */
public enum QueueType {
	/** 先进先出 */
	FIFO,
	/** 后进先出，最新提交的任务先执行 */
	LIFO
}
