package com.lb.library.image;

/**
 * 图片加载结果的监听
 */
public interface ImageListener {
}
