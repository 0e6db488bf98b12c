/*
 * Runs the two cover searches one after the other on a background thread and hands their joined
 * links to the owning dialog's showResult on the UI thread.
 */
package com.prisario.music.dialog;

import android.os.AsyncTask;

import com.prisario.music.model.search.ArtworkInfo;
import com.prisario.music.model.search.BaiduImageSearcher;
import com.prisario.music.model.search.GoogleImageSearcher;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks both image searches for covers by the info's artist and album; a failed search adds
 * nothing.
 */
final class ArtworkSearchTask extends AsyncTask<ArtworkInfo, Void, List> {
    final ArtworkDialog owner;

    ArtworkSearchTask(ArtworkDialog artworkDialog) {
        owner = artworkDialog;
    }

    @Override
    protected final List doInBackground(ArtworkInfo... infos) {
        List urls = new ArrayList();
        // Only the first info passed to execute is read; the first searcher's links come before
        // the second's, and links found by both are kept twice.
        List found = new GoogleImageSearcher().search(infos[0].artist, infos[0].album);
        if (found != null) {
            urls.addAll(found);
        }
        found = new BaiduImageSearcher().search(infos[0].artist, infos[0].album);
        if (found != null) {
            urls.addAll(found);
        }
        return urls;
    }

    @Override
    protected final void onPostExecute(List urls) {
        owner.showResult(urls);
    }
}
