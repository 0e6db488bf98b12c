/*
 * Runs a library scan and shows the resulting song count. The start button scans everything by
 * passing null. The folder button opens ScanSettingActivity for a result and scans the single path
 * it returns under EXTRA_PATH. scan disables both buttons, calls MusicListManager.scanMusic on a
 * new thread, then on the UI thread shows the count, enables the buttons again and tells the other
 * screens that the lists changed.
 */
package com.prisario.music.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.AlexAlexief.music.R;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.model.data.MusicListManager;
import com.prisario.music.service.MusicPlayService;

import java.util.Collections;
import java.util.List;

/**
 * Scans the media store into the library, for all folders or for the one chosen in
 * ScanSettingActivity, and shows how many songs the library then holds.
 */
public class ScanMusicActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Key also written by StartClickListener when it returns the chosen folder.
     */
    static final String EXTRA_PATH = "scan_path";

    private TextView resultView;
    private View startButton;
    private View folderButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_music);
        resultView = (TextView) findViewById(R.id.scan_music_result);
        startButton = findViewById(R.id.scan_music_start);
        folderButton = findViewById(R.id.scan_music_folder);
        startButton.setOnClickListener(this);
        folderButton.setOnClickListener(this);
        findViewById(R.id.scan_music_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.scan_music_start:
                scan(null);
                break;
            case R.id.scan_music_folder:
                startActivityForResult(new Intent(this, ScanSettingActivity.class), 0);
                break;
            case R.id.scan_music_back:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled result does nothing; an OK result without a path scans everything, and
        // "/x/Music" becomes a one-element list.
        if (resultCode == RESULT_OK && data != null) {
            String path = data.getStringExtra(EXTRA_PATH);
            scan(path == null ? null : Collections.singletonList(path));
        }
    }

    /**
     * Scans on a worker thread; null folders scan all of the storage.
     */
    private void scan(final List<String> folders) {
        // Disabled so a second scan cannot start while this one runs; they come back on only in
        // the UI-thread step below.
        startButton.setEnabled(false);
        folderButton.setEnabled(false);
        resultView.setText(R.string.scan_scanning);
        new Thread() {
            @Override
            public void run() {
                final int count = MusicListManager.getInstance().scanMusic(folders);
                // Views may be touched only on the UI thread, so the count is posted back instead
                // of set from the worker.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        resultView.setText(getString(R.string.scan_result, count));
                        startButton.setEnabled(true);
                        folderButton.setEnabled(true);
                        // The library page and the lists reload their counts and songs.
                        MusicPlayService.notifyListsChanged(ScanMusicActivity.this);
                    }
                });
            }
        }.start();
    }
}
