/*
 * Extracts src values from a Google image result page and builds the search URL for it; the raw
 * page is logged before parsing.
 */
package com.prisario.music.model.search;

import android.net.Uri;

import com.prisario.music.util.PathConfig;
import com.util.library.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class GoogleImageSearcher extends ImageSearcher {

    @Override
    public List<String> parseResult(String content) {
        Logger.print("data:" + content);
        List<String> list = new ArrayList<String>();
        if (content != null) {
            Matcher matcher = Pattern.compile("src=\"http(.*?)\"").matcher(content);
            while (matcher.find()) {
                String matched = matcher.group();
                if (matched != null && matched.length() > 20) {
                    // Only the 5-character src=" prefix and the closing quote are cut, so each
                    // result keeps its leading http; a match must exceed 20 characters, which
                    // means links of at least 15.
                    list.add(matched.substring(5, matched.length() - 1));
                }
            }
        }
        return list;
    }

    @Override
    public String buildUrl(String artist, String album) {
        String path = PathConfig.googleImageUrl + "?site=imghp&tbm=isch&source=hp&q=%s";
        return String.format(path, Uri.encode("album " + album + " " + artist));
    }

}
