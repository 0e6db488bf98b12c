/*
 * Shows the playing song and sends every user action to MusicPlayService as an action, never
 * changing the player directly. The player's answer comes back through the PlayerCallback
 * overrides, which repaint the views and then call super so BaseActivity passes the event on to
 * the lyrics page. onCreate paints the first state from the application's player, since the
 * callbacks report only later changes. The seeking flag keeps player progress from moving the seek
 * bar while the user drags it, and the chosen position is sent only when the drag ends. The queue
 * panel opens from its button and closes on back.
 */
package com.prisario.music.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.AlexAlexief.music.R;
import com.prisario.music.activity.addtolist.LrcFragment;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.dialog.PlayQueuePopup;
import com.prisario.music.entity.Music;
import com.prisario.music.model.playback.MusicPlayer;
import com.prisario.music.model.playback.PlayMode;
import com.prisario.music.model.search.AlbumArtLoader;
import com.prisario.music.service.MusicPlayService;
import com.prisario.music.view.RoundedImageView;
import com.util.library.TimeUtils;

/**
 * Player screen: the playing song with its cover, progress and controls, the lyrics page and the
 * play-queue panel. It follows every player event.
 */
public final class MusicPlayActivity extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private TextView titleText, artistText, timeText, durationText, modeButton;
    private RoundedImageView coverView;
    private SeekBar seekBar;
    private View playButton, playlistView;
    PlayQueuePopup popup;
    /**
     * True from onStartTrackingTouch until onStopTrackingTouch; showProgress skips updates while
     * it is set.
     */
    private boolean seeking;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_play);
        titleText = (TextView) findViewById(R.id.music_play_title);
        artistText = (TextView) findViewById(R.id.music_play_artist);
        timeText = (TextView) findViewById(R.id.music_play_time);
        durationText = (TextView) findViewById(R.id.music_play_duration);
        coverView = (RoundedImageView) findViewById(R.id.music_play_cover);
        seekBar = (SeekBar) findViewById(R.id.music_play_seekbar);
        seekBar.setOnSeekBarChangeListener(this);
        modeButton = (TextView) findViewById(R.id.music_play_mode);
        modeButton.setOnClickListener(this);
        playButton = findViewById(R.id.music_play_play);
        playButton.setOnClickListener(this);
        findViewById(R.id.music_play_previous).setOnClickListener(this);
        findViewById(R.id.music_play_next).setOnClickListener(this);
        findViewById(R.id.music_play_queue).setOnClickListener(this);
        playlistView = findViewById(R.id.popup_playlist);
        popup = new PlayQueuePopup(this);
        // On recreation the fragment manager puts the lyrics page back into its container, so it
        // is added only the first time.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.music_play_lrc_container, new LrcFragment()).commit();
        }
        // The callbacks report only changes, so the current song, play state, mode and position
        // are read once here.
        MusicPlayer player = MyApplication.instance.player;
        showMusic(player.getQueue().getCurrentMusic());
        onPlayStateChanged(player.isPlaying());
        showMode();
        showProgress(player.getPosition());
    }

    @Override
    public void onBackPressed() {
        // Back first closes the open queue panel; only a press with the panel gone leaves the
        // screen.
        if (playlistView.getVisibility() == View.VISIBLE) {
            playlistView.setVisibility(View.GONE);
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.music_play_previous:
                // The views are not changed here; for example the play button's selected state
                // follows only onPlayStateChanged.
                MusicPlayService.sendAction(this, "music_action_previous");
                break;
            case R.id.music_play_play:
                MusicPlayService.sendAction(this, "music_action_play_pause");
                break;
            case R.id.music_play_next:
                MusicPlayService.sendAction(this, "music_action_next");
                break;
            case R.id.music_play_mode:
                MusicPlayService.sendAction(this, "opraton_action_change_mode");
                break;
            case R.id.music_play_queue:
                // Refreshed before showing so the panel lists the queue as it is now.
                popup.refresh();
                playlistView.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void showMusic(Music music) {
        titleText.setText(music.getTitle());
        artistText.setText(music.getArtist());
        // The bar runs from 0 to the song's duration, so player positions and the value sent with
        // ACTION_SEEK use one scale.
        seekBar.setMax(music.getDuration());
        durationText.setText(TimeUtils.formatDuration(music.getDuration()));
        // Twice the default art size on each side, decoded as RGB_565 at 2 bytes per pixel instead
        // of 4 for ARGB_8888.
        int size = AlbumArtLoader.defaultSize * 2;
        AlbumArtLoader.showAlbumArtSized(coverView, music, size, size, R.drawable.default_album_identify_large, Bitmap.Config.RGB_565);
    }

    private void showMode() {
        PlayMode mode = getPlayState().getPlayMode();
        modeButton.setText(mode.getNameRes());
        modeButton.setCompoundDrawablesWithIntrinsicBounds(0, mode.getWhiteIcon(), 0, 0);
    }

    private void showProgress(int progress) {
        // While dragging, the player may report 30500 while the thumb sits at 90000; skipping the
        // update keeps the thumb and time at the user's choice.
        if (!seeking) {
            seekBar.setProgress(progress);
            timeText.setText(TimeUtils.formatDuration(progress));
        }
    }

    @Override
    public void onSongChanged(Music music) {
        showMusic(music);
        popup.notifyDataChanged();
        super.onSongChanged(music);
    }

    @Override
    public void onPlayListChanged() {
        popup.refresh();
        super.onPlayListChanged();
    }

    @Override
    public void onPlayStateChanged(boolean playing) {
        playButton.setSelected(playing);
    }

    @Override
    public void updateModeIcon() {
        showMode();
        super.updateModeIcon();
    }

    @Override
    public void onProgressChanged(int progress) {
        showProgress(progress);
        super.onProgressChanged(progress);
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        // Only drags update the text here; showProgress sets the text itself when it moves the
        // bar.
        if (fromUser) {
            timeText.setText(TimeUtils.formatDuration(progress));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
        seeking = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
        // Cleared first so the next player update moves the bar again; the seek uses the thumb's
        // final position.
        seeking = false;
        MusicPlayService.sendAction(this, MusicPlayService.ACTION_SEEK, bar.getProgress());
    }
}
