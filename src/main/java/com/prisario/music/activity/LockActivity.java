/*
 * Fills the title and artist from the player's current song and the play button from whether it is
 * playing. The base activity's onSongChanged and onPlayStateChanged callbacks keep them current
 * after that. The buttons send action strings to MusicPlayService, and a full pull of the layout
 * ends the activity.
 */
package com.prisario.music.activity;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.AlexAlexief.music.R;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.entity.Music;
import com.prisario.music.service.MusicPlayService;
import com.prisario.music.view.PullListener;
import com.prisario.music.view.PullRightLayout;

/**
 * Shown over the keyguard when the screen turns off: the playing song with previous, play/pause
 * and next; pulling the screen to the right unlocks.
 */
public class LockActivity extends BaseActivity implements View.OnClickListener, PullListener {

    private TextView titleView;
    private TextView artistView;
    private View playButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before setContentView; lets this window show above the lock screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        setContentView(R.layout.activity_lock);
        titleView = (TextView) findViewById(R.id.lock_music_title);
        artistView = (TextView) findViewById(R.id.lock_music_artist);
        playButton = findViewById(R.id.lock_play);
        playButton.setOnClickListener(this);
        findViewById(R.id.lock_previous).setOnClickListener(this);
        findViewById(R.id.lock_next).setOnClickListener(this);
        ((PullRightLayout) findViewById(R.id.lock_pull_layout)).setPullListener(this);
        // The screen starts from the player's current state, read once here.
        onSongChanged(MyApplication.instance.player.getQueue().getCurrentMusic());
        onPlayStateChanged(MyApplication.instance.player.isPlaying());
    }

    @Override
    public void onSongChanged(Music music) {
        super.onSongChanged(music);
        // music must not be null; the title and artist are read without a check.
        titleView.setText(music.getTitle());
        artistView.setText(music.getArtist());
    }

    @Override
    public void onPlayStateChanged(boolean playing) {
        // Selected means playing, so the button's look follows the play state.
        playButton.setSelected(playing);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lock_previous:
                // Only sends the action; the labels and button change later through the callbacks.
                MusicPlayService.sendAction(this, "music_action_previous");
                break;
            case R.id.lock_play:
                MusicPlayService.sendAction(this, "music_action_play_pause");
                break;
            case R.id.lock_next:
                MusicPlayService.sendAction(this, "music_action_next");
                break;
        }
    }

    @Override
    public void onOpened() {
        // A full pull to the right closes this screen and shows whatever is below it.
        finish();
    }
}
