/*
 * Drives the playback service and checks the shared player and its play queue afterwards. It uses
 * the service's static helpers, action strings, media-button intents, telephony call states and an
 * app widget. setUp scans four songs, Alpha to Delta, by one artist, and most tests start one
 * through playFrom, which also sets the play mode. Tests call TestPlayer.deliver() before reading
 * state. Song ends, the sleep timer and the fade are reached by idling the main looper for a set
 * span.
 */
package com.prisario.music.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.widget.TextView;

import com.AlexAlexief.music.R;
import com.prisario.music.TestMedia;
import com.prisario.music.TestPlayer;
import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.data.MusicListManager;
import com.prisario.music.model.playback.MusicPlayer;
import com.prisario.music.model.playback.PlayQueue;
import com.prisario.music.util.MusicSettings;
import com.prisario.music.widget.Widget4x1;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MusicPlayServiceTest {

    private Application app;
    private MusicPlayer player;
    private PlayQueue queue;
    /**
     * The tests read indexes 0 to 3 as Alpha, Bravo, Charlie and Delta, so this list is expected
     * in title order.
     */
    private ArrayList<Music> songs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        for (String title : new String[]{"Alpha", "Bravo", "Charlie", "Delta"}) {
            TestMedia.song("Music", title, "Ann", "First", "Rock", 2001);
        }
        TestMedia.scan();
        player = MyApplication.instance.player;
        queue = player.getQueue();
        songs = MusicListManager.getInstance().getMusics(MusicSet.getDefaultSet());
    }

    /**
     * Throws if the queue has no current song.
     */
    private String current() {
        return queue.getCurrentMusic().getTitle();
    }

    /** Plays the set from song index, in the given mode (0 repeat one, 1 in order, 2 repeat all, 3 shuffle). */
    private void playFrom(int index, int mode) {
        MusicPlayService.play(app, new MusicSet(-1, "Local", 0), songs.get(index));
        // Each change-mode action moves the mode on by one, wrapping from 3 to 0 (the next test
        // sees 2, 3, 0, 1). So at most three presses reach any mode.
        while (queue.getPlayMode().getMode() != mode) {
            MusicPlayService.sendAction(app, "opraton_action_change_mode");
            TestPlayer.deliver();
        }
        // This also runs when the loop made no presses, so the play request is handled either way.
        TestPlayer.deliver();
    }

    /** Lets the playing song run to its end. */
    private void finishSong() {
        // Idles one second past the song's length so that its end is reached.
        ShadowLooper.idleMainLooper(TestPlayer.DURATION + 1000, TimeUnit.MILLISECONDS);
    }

    @Test
    public void playingASetStartsTheTappedSongOrItsFirst() {
        // With a song given, playing starts at that song: index 2 is Charlie.
        MusicPlayService.play(app, new MusicSet(-1, "Local", 0), songs.get(2));
        TestPlayer.deliver();
        assertTrue(player.isPlaying());
        assertEquals("Charlie", current());
        // With no song given, playing starts at the set's first song, Alpha.
        MusicPlayService.play(app, new MusicSet(-1, "Local", 0), null);
        TestPlayer.deliver();
        assertEquals("Alpha", current());
        MusicPlayService.playAt(app, 3);
        TestPlayer.deliver();
        assertEquals("Delta", current());
        // An empty set falls back to the library and keeps the playing song.
        MusicPlayService.play(app, new MusicSet(1), songs.get(3));
        TestPlayer.deliver();
        // The id saved in MusicSettings must be Delta's, the song that kept playing.
        assertEquals(songs.get(3).getId(), MusicSettings.getInstance().getMusicId());
    }

    @Test
    public void aPlayerErrorReloadsTheSongAndReleaseEndsTheFade() {
        playFrom(1, 2);
        // The player's MediaPlayer is private, so it is read by reflection.
        MediaPlayer mp = ReflectionHelpers.getField(player, "mediaPlayer");
        // EMULATE: a call in a wrong state fails as on a device.
        shadowOf(mp).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        shadowOf(mp).setState(ShadowMediaPlayer.State.ERROR);
        // From the ERROR state, the error handler is expected to reload the song until the player
        // is STARTED again.
        player.onError(mp, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(mp).getState());
        MusicPlayService.sendAction(app, "music_action_pause");
        TestPlayer.deliver();
        // The player is released while the pause just sent may still be in progress. The test
        // passes only if two idle seconds afterwards raise nothing.
        player.release();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS); // no fade step on the released player
    }

    @Test
    public void nextPreviousAndModeFollowThePlayModes() {
        playFrom(3, 2);
        // Four presses from mode 2 pass through 2, 3, 0 and 1 and end on 2 again, repeat all.
        for (int mode = 2; mode < 6; mode++) {
            assertEquals(mode % 4, queue.getPlayMode().getMode());
            MusicPlayService.sendAction(app, "opraton_action_change_mode");
            TestPlayer.deliver();
        }
        // In repeat all, next wraps from Delta, the last song, to Alpha, and previous wraps back.
        MusicPlayService.sendAction(app, "music_action_next");
        TestPlayer.deliver();
        assertEquals("Alpha", current());
        MusicPlayService.sendAction(app, "music_action_previous");
        TestPlayer.deliver();
        assertEquals("Delta", current());

        // Shuffle walks the shuffled order, forwards and back.
        MusicPlayService.sendAction(app, "music_action_next_with_random");
        // The random next switches the mode to 3, shuffle.
        TestPlayer.deliver();
        assertEquals(3, queue.getPlayMode().getMode());
        ArrayList order = queue.getShuffleOrder();
        int first = queue.getIndex();
        MusicPlayService.sendAction(app, "music_action_next");
        TestPlayer.deliver();
        // In shuffle, next moves to the index after the current one in the shuffled order,
        // wrapping after the fourth; previous returns to it.
        assertEquals(order.get((order.indexOf(first) + 1) % 4), queue.getIndex());
        MusicPlayService.sendAction(app, "music_action_previous");
        TestPlayer.deliver();
        assertEquals(first, queue.getIndex());
        assertTrue(player.isPlaying());
    }

    @Test
    public void anEndedSongAdvancesByMode() {
        // Repeat one restarts Bravo when it ends and keeps playing.
        playFrom(1, 0);
        finishSong();
        assertEquals("Bravo", current());
        assertTrue(player.isPlaying());

        // Repeat all goes on from Delta, the last song, to Alpha.
        playFrom(3, 2);
        finishSong();
        assertEquals("Alpha", current());

        // In order, the last song's end stops playback and Delta stays current.
        playFrom(3, 1);
        finishSong();
        assertEquals("Delta", current());
        assertFalse(player.isPlaying());

        // A random next after that stop starts playback again in shuffle, so the following end
        // follows the shuffled order.
        MusicPlayService.sendAction(app, "music_action_next_with_random");
        TestPlayer.deliver();
        ArrayList order = queue.getShuffleOrder();
        int index = queue.getIndex();
        finishSong();
        assertEquals(order.get((order.indexOf(index) + 1) % 4), queue.getIndex());
        assertTrue(player.isPlaying());
    }

    @Test
    public void favouriteActionTogglesListOne() {
        playFrom(1, 2);
        int id = songs.get(1).getId();
        // Without a song, the action toggles the current song; sendMusicAction toggles the song
        // given, here the same one, so the favourite is switched back off.
        MusicPlayService.sendAction(app, "opraton_action_change_favourite");
        TestPlayer.deliver();
        assertTrue(MusicListManager.getInstance().isFavourite(id));
        MusicPlayService.sendMusicAction(app, "opraton_action_change_favourite", songs.get(1));
        TestPlayer.deliver();
        assertFalse(MusicListManager.getInstance().isFavourite(id));
    }

    @Test
    public void sleepStopsPlaybackAtItsEndTimeAndZeroCancels() {
        playFrom(0, 2);
        // The end time is 60 s ahead. Idling 50 s leaves playback on, and 65 s in all passes the
        // end time and stops it.
        MusicSettings.getInstance().setSleepEndTime(System.currentTimeMillis() + 60000);
        MusicPlayService.sendAction(app, "opraton_action_sleep", 1);
        TestPlayer.deliver();
        ShadowLooper.idleMainLooper(50, TimeUnit.SECONDS);
        assertTrue(player.isPlaying());
        ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
        assertFalse(player.isPlaying());

        // Repeat one keeps playback going through song ends, so over the two minutes only the
        // sleep timer could stop it.
        playFrom(0, 0);
        MusicSettings.getInstance().setSleepEndTime(System.currentTimeMillis() + 60000);
        MusicPlayService.sendAction(app, "opraton_action_sleep", 1);
        // Setting the end time to 0 and sending 0 cancels the timer set just before.
        MusicSettings.getInstance().setSleepEndTime(0);
        MusicPlayService.sendAction(app, "opraton_action_sleep", 0);
        TestPlayer.deliver();
        ShadowLooper.idleMainLooper(2, TimeUnit.MINUTES);
        assertTrue(player.isPlaying());
    }

    @Test
    public void stopRemovesTheNotification() {
        playFrom(0, 2);
        NotificationManager manager = (NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(manager).getNotification(1));
        MusicPlayService.sendAction(app, "music_action_pause");
        MusicPlayService service = TestPlayer.deliver();
        // Pausing keeps the notification; only the stop below removes it.
        assertNotNull(shadowOf(manager).getNotification(1));
        MusicPlayService.sendAction(app, "music_action_stop", 1);
        // After a stop, deliver is expected to return null.
        assertNull(TestPlayer.deliver());
        assertFalse(player.isPlaying());
        // Robolectric drops a foreground notification with its service; the service must remove it itself.
        assertTrue(shadowOf(service).getNotificationShouldRemoved());
        assertEquals(0, shadowOf(manager).size());
    }

    @Test
    public void eachMediaButtonPressBecomesOneAction() {
        playFrom(0, 2);
        // Each entry pairs a key with the song index expected afterwards, starting from Alpha in
        // repeat all. NEXT goes to Bravo and PREVIOUS back to Alpha; HEADSETHOOK then pauses, PLAY
        // resumes and PAUSE pauses, as playing lists.
        int[][] keys = {{KeyEvent.KEYCODE_MEDIA_NEXT, 1}, {KeyEvent.KEYCODE_MEDIA_PREVIOUS, 0},
                {KeyEvent.KEYCODE_HEADSETHOOK, 0}, {KeyEvent.KEYCODE_MEDIA_PLAY, 0}, {KeyEvent.KEYCODE_MEDIA_PAUSE, 0}};
        boolean[] playing = {true, true, false, true, false};
        for (int i = 0; i < keys.length; i++) {
            // Each press sends both ACTION_DOWN and ACTION_UP; the expected state after each pair
            // allows only one action per press.
            for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
                new MediaButtonReceiver().onReceive(app, new Intent(Intent.ACTION_MEDIA_BUTTON)
                        .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(action, keys[i][0])));
            }
            TestPlayer.deliver();
            assertEquals(songs.get(keys[i][1]).getTitle(), current());
            assertEquals(playing[i], player.isPlaying());
        }
    }

    @Test
    public void placedWidgetShowsThePlayingTitle() {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int id = widgets.createWidget(Widget4x1.class, R.layout.widget_4x1);
        widgets.getAppWidgetProviderFor(id).onEnabled(app);
        playFrom(0, 2);
        MusicPlayService.sendAction(app, "music_action_next");
        TestPlayer.deliver();
        TextView title = (TextView) widgets.getViewFor(id).findViewById(R.id.widget_tv_small_music_title);
        // The widget shows "title - artist" for the song after next, Bravo by Ann.
        assertEquals("Bravo - Ann", title.getText().toString());
    }

    @Test
    public void aCallPausesPlaybackAndItsEndResumesWhatItPaused() {
        ShadowTelephonyManager phone = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
        playFrom(0, 2);
        // A ringing call pauses playback, and the return to idle resumes it.
        phone.setCallState(TelephonyManager.CALL_STATE_RINGING);
        TestPlayer.deliver();
        assertFalse(player.isPlaying());
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE);
        TestPlayer.deliver();
        assertTrue(player.isPlaying());

        // When the user has paused, a call that starts and ends must not start playback.
        MusicPlayService.sendAction(app, "music_action_pause");
        TestPlayer.deliver();
        phone.setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE);
        TestPlayer.deliver();
        assertFalse(player.isPlaying());
    }
}
