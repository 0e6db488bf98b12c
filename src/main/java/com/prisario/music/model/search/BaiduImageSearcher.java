/*
 * Extracts image links from a Baidu image result page and builds the search URL for it.
 */
package com.prisario.music.model.search;

import android.net.Uri;

import com.prisario.music.util.PathConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class BaiduImageSearcher extends ImageSearcher {
    @Override
    public List<String> parseResult(String content) {
        List<String> list = new ArrayList<String>();
        if (content != null) {
            Matcher matcher = Pattern.compile(" \"objURL\":\"(.*?)\"").matcher(content);
            while (matcher.find()) {
                String matched = matcher.group();
                if (matched != null && matched.length() > 30) {
                    // The whole match has an 11-character prefix, a space plus "objURL":", and a
                    // closing quote, which the substring strips; requiring more than 30 characters
                    // keeps links of at least 19.
                    list.add(matched.substring(11, matched.length() - 1));
                }
            }
        }
        return list;
    }

    @Override
    public String buildUrl(String artist, String album) {
        String path = PathConfig.baiduImageUrl + "?tn=baiduimage&ipn=r&cl=2&lm=-1&st=-1&fm=result&word=%s";
        // The query is the album-cover phrase, the album and the artist joined by spaces,
        // percent-encoded by Uri.encode.
        return String.format(path, Uri.encode("专辑封面 " + album + " " + artist));
    }

}
