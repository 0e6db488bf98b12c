package com.prisario.music.dialog;

import android.os.AsyncTask;

import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.entity.Music;
import com.prisario.music.model.lrc.LrcLoadTask;
import com.prisario.music.util.PathConfig;
import com.prisario.music.util.ScanPathHelper;

import java.io.File;

/**
 * Drops the song's cached lyrics, looks them up by the edited keywords, then has the lyrics page
 * and the floating lyrics load them again.
 */
final class LrcSearchTask extends AsyncTask<Void, Void, Void> {
    private final Music keywords;

    LrcSearchTask(Music keywords) {
        this.keywords = keywords;
    }

    @Override
    protected final Void doInBackground(Void... params) {
        // The cache file name is derived from the song's path and ends in ".lrc". It is deleted
        // before the fetch, in that order.
        new File(PathConfig.lrcDirectory + ScanPathHelper.toFileName(keywords.getPath()) + ".lrc").delete();
        LrcLoadTask.fetch(keywords);
        return null;
    }

    @Override
    protected final void onPostExecute(Void result) {
        // Runs on the UI thread after the fetch returns.
        MyApplication.instance.notifyLrcChanged();
    }
}
