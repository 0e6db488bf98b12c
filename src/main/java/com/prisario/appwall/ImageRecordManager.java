package com.prisario.appwall;

import com.prisario.appwall.util.FileUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Keeps a record of each image downloaded from the network: one line "time url" per download, in
 * a file beside the images.
 */
public final class ImageRecordManager {
	private static ImageRecordManager instance;

	public static synchronized ImageRecordManager getInstance() {
		if (instance == null) {
			instance = new ImageRecordManager();
		}
		return instance;
	}

	/**
	 * Synchronized so that lines from different threads are not mixed in the file.
	 */
	public synchronized void addRecord(String url) {
		File file = new File(FileUtils.getStorageDir(), "records");
		FileWriter writer = null;
		try {
			// The storage directory may not exist yet.
			file.getParentFile().mkdirs();
			// true appends, so earlier records are kept.
			writer = new FileWriter(file, true);
			// On a write error the trace is printed and the record is lost.
			writer.write(System.currentTimeMillis() + " " + url + "\n");
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			FileUtils.closeQuietly(writer);
		}
	}
}
