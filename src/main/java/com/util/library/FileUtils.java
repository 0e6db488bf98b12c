package com.util.library;

import android.os.StatFs;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

/**
 * Files工具
 *
 */
public final class FileUtils {

    private static final Object LOCK = new Object();

	/**
	 * 获取文件扩展名
	 */
	public static String getFileExtension(String uri) {
		// Returns the extension with its leading dot, e.g. "a/b.png" gives ".png"; a dot at index
		// 0, at the end or before the last '/' gives "".
		if (!TextUtils.isEmpty(uri) && uri.contains(".")) {
			int index = uri.lastIndexOf('.');
			if (index > 0 && index < uri.length() - 1 && index > uri.lastIndexOf('/')) {
				return uri.substring(index);
			}
		}

		return "";
	}
	
	/**
	 * 删除文件夹或文件
	 */
	public static void deleteRecursively(final File fileOrDirectory) {
		// Entries that do not exist or cannot be written are skipped silently, along with
		// everything under them.
		if (fileOrDirectory != null && fileOrDirectory.exists() && fileOrDirectory.canWrite()) {

			if (fileOrDirectory.isDirectory()) {
				File[] children = fileOrDirectory.listFiles();

				if (children != null) {
					// Children are deleted first because File.delete only removes an empty
					// directory.
					for (File child : children) {
						deleteRecursively(child);
					}
				}
			}

			fileOrDirectory.delete();
		}
	}

    /**
     * 创建文件或文件夹
     */
    public static void createFile(final String path, final boolean overwrite) {
        synchronized (LOCK) {
        	File file = new File(path);

            // A path ending in the separator is created as a directory, anything else as an empty
            // file.
            boolean createDirectory = path.endsWith(File.separator);
            if (file.exists()) {
                if (!overwrite) {
                    return;
                } else {
                	// Overwrite deletes the old entry first; a non-empty directory is not removed
                	// this way.
                	file.delete();
                }
            }

            File parent = file.getParentFile();

            // Missing parent directories are created so that createNewFile does not fail.
            if (parent != null && !parent.exists()) {
            	parent.mkdirs();
            }
            
            try {
                if (createDirectory) {
                	file.mkdir();
                } else {
                	file.createNewFile();
                }
            } catch (IOException e) {
            	e.printStackTrace();
            }
        }
    }
    
    /**
     * 获取指定存储设备（手机或SD卡）的容量信息
     */
    public static StorageInfo getDiskSpace(String path) {
    	// On any failure the returned object keeps all fields at 0.
    	StorageInfo storageInfo = new StorageInfo();
    	
        try {
        	StatFs stat = new StatFs(path);
        	final long blockSize = stat.getBlockSize(); // Size of a block in bytes on this filesystem.
        	// Block counts are multiplied as longs, e.g. 1000 blocks of 4096 bytes give 4096000
        	// bytes.
        	storageInfo.available = stat.getAvailableBlocks() * blockSize; // The number of unused blocks on this filesystem available to applications.
        	storageInfo.total = stat.getBlockCount() * blockSize; // The total number of blocks on this filesystem.
        	storageInfo.used = storageInfo.total - storageInfo.available;
        	
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return storageInfo;
    }
}
