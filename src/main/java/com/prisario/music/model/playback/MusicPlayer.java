/*
 * Wraps one MediaPlayer together with a play queue, a volume fader and a progress ticker. A track
 * change moves the queue, prepares the song synchronously in loadMusic, then calls startPlayback,
 * whose fade-in starts the MediaPlayer through the FadeListener callbacks; pausing fades out
 * before the player pauses. playing is the requested state reported to PlayerListener, while
 * prepared gates seeking and position reads. release must be the last call.
 */
package com.prisario.music.model.playback;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.data.MusicListManager;
import com.prisario.music.model.equalizer.EqualizerManager;
import com.util.library.Logger;

/**
 * 播放器封装类
 */
public final class MusicPlayer implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, FadeListener {

    /**
     * 播放器
     */
    MediaPlayer mediaPlayer;

    /**
     * 进度Handler
     */
    Handler progressHandler;

    PlayerListener listener;
    /**
     * 音量渐变
     */
    private VolumeFader fader;

    /**
     * 播放队列
     */
    private PlayQueue queue;

    /**
     * 是否正在播放
     */
    private boolean playing;
    /**
     * 是否准备完毕
     */
    public boolean prepared = false;
    /**
     * 是否释放
     */
    public boolean released = false;

    /**
     * The progress handler runs on the given looper, while the fader's handler binds to the looper
     * of the thread calling this constructor. The equalizer is attached to this player's audio
     * session, so the MediaPlayer must exist first.
     */
    public MusicPlayer(Context context, Looper handlerLooper) {
        fader = new VolumeFader();
        fader.setListener(this);
        queue = new PlayQueue();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setVolume(1.0F, 1.0F);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);

        //均衡器
        EqualizerManager.getInstance().init(context, mediaPlayer.getAudioSessionId());

        //进度Handler
        progressHandler = new ProgressHandler(this, handlerLooper);
    }

    /**
     * Notifies the listener only on an actual change, so repeated calls send no duplicate events.
     */
    private void setPlaying(boolean playing) {
        if (this.playing == playing) {
            return;
        }
        this.playing = playing;
        if (listener != null) {
            listener.onPlayStateChanged(playing);
        }
    }

    /**
     * Treats any exception from the player, such as one thrown in a released or invalid state, as
     * not playing.
     */
    private boolean isPlayingSafely() {
        boolean playing;
        try {
            playing = mediaPlayer.isPlaying();
        } catch (Exception ex) {
            ex.printStackTrace();
            playing = false;
        }
        return playing;
    }

    /**
     * Pauses the MediaPlayer directly, with no state change or fade; the fader calls it at the end
     * of a fade-out.
     */
    @Override
    public final void pause() {
        if (isPlayingSafely()) {
            mediaPlayer.pause();
        }
    }

    @Override
    public final void setVolume(float volume) {
        mediaPlayer.setVolume(volume, volume);
    }

    public final void seekTo(int pos) {
        Logger.log("MusicPlayer", "seekTo:" + pos + "  success:" + prepared);
        if (prepared) {
            mediaPlayer.seekTo(pos);
        }
    }

    /**
     * An id of 0 or below only marks the player unprepared and leaves the old source loaded.
     * Otherwise the player is reset and prepared synchronously, so this blocks until the file is
     * opened, and a song with no duration takes the one the player reports. Any failure leaves
     * prepared false and reports onPlayFailed.
     */
    public final void loadMusic(Music music) {
        try {
            if (music.getId() <= 0) {
                prepared = false;
            } else {
                mediaPlayer.reset();
                mediaPlayer.setDataSource(music.getPath());
                mediaPlayer.prepare();
                prepared = true;
                int duration = 0;
                if (music.getDuration() <= 0) {
                    duration = mediaPlayer.getDuration();
                    music.setDuration(duration);
                }
                MusicListManager.getInstance().addPlayRecord(music.getId(), System.currentTimeMillis(), duration);
            }
        } catch (Exception e) {
            e.printStackTrace();
            prepared = false;
            if (listener != null) {
                listener.onPlayFailed(music);
            }
        }
    }

    public final void setListener(PlayerListener playerlistener) {
        listener = playerlistener;
    }

    public final void setQueueListener(PlayQueueListener queueListener) {
        queue.setListener(queueListener);
    }

    @Override
    public final void play() {
        mediaPlayer.start();
    }

    public final PlayQueue getQueue() {
        return queue;
    }

    public final int getPosition() {
        int position = 0;
        if (prepared) {
            position = mediaPlayer.getCurrentPosition();
        }
        return position;
    }

    /**
     * Runs after the queue has moved on: loads the new current song and fades it in only if
     * playback was on.
     */
    public final void autoNext() {
        loadMusic(queue.getCurrentMusic());
        if (playing)
            fader.fadeIn();
    }

    /**
     * playing is cleared at once so listeners see the pause immediately, while the MediaPlayer
     * itself pauses when the fade-out ends.
     */
    public final void pauseWithFade() {
        if (playing) {
            setPlaying(false);
            fader.fadeOut();
        }
        progressHandler.removeMessages(0);
    }

    /**
     * Rewinds and marks the player unprepared, so the next startPlayback reloads the current song
     * from the queue.
     */
    public final void stopPlayback() {
        if (prepared) {
            prepared = false;
            mediaPlayer.seekTo(0);
            if (playing) {
                fader.fadeOut();
            }
        }
        setPlaying(false);
        progressHandler.removeMessages(0);
    }

    /**
     * If nothing is loaded, an empty queue is first filled with the default set and its current
     * song is loaded; if that load fails, prepared stays false and nothing starts. The progress
     * message is removed before it is sent, so only one one-second loop runs.
     */
    public final void startPlayback() {
        Logger.log("MusicPlayer", "start()");
        if (!prepared) {
            if (queue.isEmpty()) {
                queue.changeSource(MusicSet.getDefaultSet(), null);
            }
            loadMusic(queue.getCurrentMusic());
        }
        if (prepared) {
            setPlaying(true);
            fader.fadeIn();
            progressHandler.removeMessages(0);
            progressHandler.sendEmptyMessage(0);
        }
    }

    public final void togglePlay() {
        Logger.log("MusicPlayer", "startOrPause()");
        if (playing) {
            pauseWithFade();
        } else {
            startPlayback();
        }
    }

    /**
     * Drops pending progress and fade messages so none reaches the freed player.
     */
    public final void release() {
        playing = false;
        prepared = false;
        released = true;
        mediaPlayer.release();
        progressHandler.removeMessages(0);
        fader.handler.removeCallbacksAndMessages(null);

        //释放均衡器
        EqualizerManager.getInstance().release();
    }

    public final boolean isPlaying() {
        return playing;
    }

    public final int getAudioSessionId() {
        int audioSessionId = 0;
        try {
            audioSessionId = mediaPlayer.getAudioSessionId();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return audioSessionId;
    }

    public final void playRandom() {
        Logger.log("MusicPlayer", "nextWithRandom()");
        queue.playRandom();
        loadMusic(queue.getCurrentMusic());
        startPlayback();
    }

    /**
     * loadMusic marks the player prepared, so startPlayback skips a second load and only fades in;
     * playRandom and playPrevious work the same way.
     */
    public final void playNext() {
        Logger.log("MusicPlayer", "next()");
        queue.playNext();
        loadMusic(queue.getCurrentMusic());
        startPlayback();
    }

    public final void playPrevious() {
        Logger.log("MusicPlayer", "previous()");
        queue.playPrevious();
        loadMusic(queue.getCurrentMusic());
        startPlayback();
    }

    @Override
    public final void onCompletion(MediaPlayer mediaplayer) {
        // Continues when the queue reports a following song under the play mode; otherwise
        // playback stops and rewinds.
        if (queue.advanceByMode()) {
            autoNext();
        } else {
            stopPlayback();
        }
    }

    @Override
    public final boolean onError(MediaPlayer mediaplayer, int what, int extra) {
        Logger.log("MusicPlayer", "onError()");
        setPlaying(false);
        // The reset player holds no song, so startPlayback reloads the current one.
        prepared = false;
        mediaplayer.reset();
        startPlayback();
        return false;
    }
}
