/*
 * Byte counts for one volume, as filled by FileUtils.getDiskSpace.
 */
package com.util.library;

/**
 * 某一存储设备的容量信息
 *
 */
public final class StorageInfo {

    public long available;
    public long total;
    public long used;
}
