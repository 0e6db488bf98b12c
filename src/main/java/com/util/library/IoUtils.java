package com.util.library;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

/**
 * 文件输入输出工具
 *
 */
public final class IoUtils {

    /**
     * Reads all lines of the stream into one string, without line separators.
     *
     * @param is which to read a stream of characters
     * @return the joined lines, or null if reading failed
     */
    public static String readString(InputStream is) {
        String result = null;
        BufferedReader reader = null;
        try {
            // Decodes with the platform default charset.
            reader = new BufferedReader(new InputStreamReader(is));
            StringBuffer buffer = new StringBuffer();
            String temp = null;
            // readLine strips separators, so "a\nb" comes back as "ab".
            while ((temp = reader.readLine()) != null) {
                buffer.append(temp);
            }
            result = buffer.toString();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
			// Closing the reader also closes the given stream, on success and on failure.
			closeQuietly(reader);
        }
        
        return result;
    }
	
	/**
	 * 关闭
	 */
	public static final void closeQuietly(Closeable closeable) {
		try {
			// A null argument is ignored; close errors are only printed.
			if (closeable != null) {
				closeable.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

    /**
     * Writes bytes from an InputStream to an OutputStream.
     *
     * @param input the InputStream to read from
     * @param output the OutputStream to write to
     * @throws IOException In case of an I/O problem
     */
    public static void copy(InputStream input, OutputStream output) throws IOException {
        // Null streams make this a no-op instead of throwing.
        if (input == null || output == null) return;
        
        byte[] buffer = new byte[1024];
        int n = 0;
        // Neither stream is closed here; the caller owns both.
        while ((n = input.read(buffer)) != -1) {
            output.write(buffer, 0, n);
        }
        output.flush();
    }
}
