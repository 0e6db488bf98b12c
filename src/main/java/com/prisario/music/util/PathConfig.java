package com.prisario.music.util;

import android.os.Environment;

import java.io.File;

/**
 * Folders and service addresses. The addresses are settings so that a run can point them at
 * another server.
 */
public final class PathConfig {

    /**
     * The lyrics folder, ending with a separator.
     */
    public static String lrcDirectory = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "Music" + File.separator + "Lyrics" + File.separator;

    /**
     * The lyric query: this address + title + "/" + artist.
     */
    public static String lrcServiceUrl = "http://geci.me/api/lyric/";

    /**
     * A bare address with no query string; search parameters are added separately.
     */
    public static String googleImageUrl = "https://www.google.com/search";

    /**
     * Also a bare address; being non-final, it can be pointed elsewhere at runtime.
     */
    public static String baiduImageUrl = "http://image.baidu.com/search/index";

    private PathConfig() {
    }
}
