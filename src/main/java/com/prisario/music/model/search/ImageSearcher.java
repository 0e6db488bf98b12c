/*
 * Runs a cover-art search: a subclass supplies the query URL and the parser, and search fetches
 * the page over HTTP and hands its text to the parser. search returns null on any connection or
 * read failure and on any status other than 200, and otherwise returns the parser's list, which
 * may be empty. It does network I/O on the calling thread, so it must not run on the Android main
 * thread.
 */
package com.prisario.music.model.search;

import android.util.Log;

import com.util.library.IoUtils;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * 搜图
 */
public abstract class ImageSearcher {

    /**
     * 获取链接
     */
    public abstract String buildUrl(String artist, String album);

    /**
     * 解析数据
     */
    public abstract List<String> parseResult(String content);

    public final List<String> search(String artist, String album) {
        HttpURLConnection urlConnection = null;
        String content;
        try {
            URL url = new URL(buildUrl(artist, album));
            Log.e("ImageSearcher", "path:" + url.toString());
            urlConnection = (HttpURLConnection) url.openConnection();
            // Connecting and each read are bounded to 5000 ms, so a stalled server cannot block
            // this thread.
            urlConnection.setConnectTimeout(5000);
            urlConnection.setReadTimeout(5000);
            urlConnection.connect();
            if (urlConnection.getResponseCode() != 200) {
                return null;
            }
            content = IoUtils.readString(urlConnection.getInputStream());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        // 断开连接后再解析，解析时的异常不在此处捕获
        List<String> list = parseResult(content);
        Log.e("ImageSearcher", list.toString());
        return list;
    }
}
